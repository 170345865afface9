package com.ellenia.direto.model.wrapper

/**
 * One street suggestion of an AutoCompleteResponse.
 */
class AutoCompletePrediction(val description: String? = null, val reference: String? = null)
