package com.ellenia.direto.utils

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.util.concurrent.atomic.AtomicInteger

/**
 * Counts the images still loading, so a test can wait until none is.
 */
object GlideListenerIdlingResource {
    private val pending = AtomicInteger()

    @JvmStatic
    fun isIdle() = pending.get() == 0

    /**
     * A listener for one load: it counts from now until the image arrives or fails.
     */
    @JvmStatic
    fun <T> create(): Listener<T> = Listener<T>().also { pending.incrementAndGet() }

    class Listener<T> : RequestListener<T> {
        private var done = false

        private fun finish(): Boolean {
            if (!done) {
                done = true
                pending.decrementAndGet()
            }
            return false
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>?, isFirstResource: Boolean) = finish()

        override fun onResourceReady(resource: T, model: Any?, target: Target<T>?, dataSource: DataSource?,
                                     isFirstResource: Boolean) = finish()
    }
}
