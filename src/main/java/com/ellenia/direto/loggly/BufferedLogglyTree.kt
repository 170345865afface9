package com.ellenia.direto.loggly

import android.content.Context
import com.cookpad.puree.Puree
import com.cookpad.puree.PureeConfiguration
import timber.log.Timber

/**
 * Sends the app's logs to Loggly, buffered and in bulk. The endpoint is the system property
 * loggly.url, or Loggly's own.
 */
class BufferedLogglyTree(context: Context, token: String) : Timber.Tree() {

    /**
     * The record type registered with Puree below; each call to Puree.send passes one of these to
     * the buffered output.
     */
    class LogglyMessage(val level: Int, val tag: String?, val message: String)

    init {
        /**
         * The token is appended with no separator, so a loggly.url value must end with a slash.
         */
        val url = System.getProperty("loggly.url", "https://logs-01.loggly.com/bulk/") + token
        Puree.initialize(PureeConfiguration.Builder(context)
                .register(LogglyMessage::class.java, LogglyMessageBufferedOutput(url))
                .build())
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Timber has already added the throwable's stack trace to the message.
        Puree.send(LogglyMessage(priority, tag, message))
    }
}
