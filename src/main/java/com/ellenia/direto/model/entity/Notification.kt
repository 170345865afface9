package com.ellenia.direto.model.entity

/**
 * A message from the store; a "webview" one opens its url.
 */
class Notification(
        var title: String? = null,
        var body: String? = null,
        var created: String? = null,
        var read: Boolean? = null,
        var type: String? = null,
        var url: String? = null)
