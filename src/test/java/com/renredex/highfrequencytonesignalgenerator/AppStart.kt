package com.renredex.highfrequencytonesignalgenerator

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.renredex.highfrequencytonesignalgenerator.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app in its host here: MainActivity in MyApplication under Robolectric, with native
 * graphics, and writes what the screen shows to target/app-start.png. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        screenshot(activity, "target/app-start.png")
    }

    companion object {
        fun screenshot(activity: Activity, path: String) {
            // Runs pending main-looper work, such as navigation and layout, so the drawing shows
            // the settled screen.
            shadowOf(Looper.getMainLooper()).idle()
            val view = activity.window.decorView
            // The bitmap takes the laid-out decor size. With w360dp-h640dp at xhdpi (2 px per dp),
            // the screen is 720 by 1280 px. createBitmap throws on a zero width or height.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // PNG is lossless, so the quality of 100 has no effect. The target directory must
            // already exist.
            File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
