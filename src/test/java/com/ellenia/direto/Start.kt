/*
 * Renders the launcher's first screen with native graphics, prints its texts and writes it to a
 * PNG file, asserting nothing. The single test first waits until more than two texts are visible,
 * so the screen has loaded before it is captured.
 */
package com.ellenia.direto

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.ellenia.direto.activities.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the server stand-in and the app's launcher activity against it, prints the texts of the
 * first screen and saves a screenshot of it (target/screenshot.png).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start : ServerTest() {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val decor = activity.window.decorView
        waitFor("the first screen") { texts(decor).size > 2 }
        texts(decor).forEach { println(it) }

        // Measuring at the decor's own size with EXACTLY, then laying it out, gives every view its
        // bounds before drawing.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.height, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, decor.width, decor.height)
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // absoluteFile makes the printed path show where the relative path resolved.
        val file = File("target/screenshot.png").absoluteFile
        // PNG is lossless, so the quality argument of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file")
    }
}
