/*
 * Works out how far a display cutout reaches in from the screen edges, and reports whether the
 * device has a cutout. Subclasses override one or both of these. getCutoutInsets looks up a
 * dimension resource by decoded name, type and package and uses it as the cutout height. It then
 * passes the height to getRotatedInsets, which places it on an edge chosen by the current display
 * rotation. The base hasCutout always reports no cutout.
 */
package app.display.cutout

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.Display
import android.view.Surface
import android.view.WindowManager
import app.strings.xor.StringDecoder
import app.strings.xor.XorStringDecoder
import java.lang.reflect.InvocationTargetException

open class CutoutInsetsProvider {

    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    open fun getCutoutInsets(context: Context): Rect {
        val resources = context.resources
        val resourceNameString = XorStringDecoder.decode(byteArrayOf(), 91)
        // getIdentifier returns 0 when no resource matches, so the check below treats an id of 0
        // or less as a height of 0.
        val resourceId: Int = resources.getIdentifier(
            resourceNameString,
            XorStringDecoder.decode(byteArrayOf(), 93),
            StringDecoder.decryptString(byteArrayOf(), 76)
        )


        val cutoutHeight: Int
        cutoutHeight = if (resourceId > 0) {
            resources.getDimensionPixelOffset(resourceId)
        } else {
            0
        }

        return getRotatedInsets(context, cutoutHeight)
    }

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    open fun hasCutout(context: Context): Boolean {
        return false
    }

    fun getRotatedInsets(context: Context, inset: Int): Rect {
        val windowManager = context.getSystemService(StringDecoder.decryptString(byteArrayOf(), 28)) as WindowManager
        val display: Display = windowManager.defaultDisplay

        // The edge depends on rotation: with inset 80, ROTATION_90 gives Rect(80, 0, 0, 0),
        // ROTATION_270 gives a right inset, and ROTATION_0 gives a top inset. ROTATION_180 and any
        // other value give no inset.
        return when (display.rotation) {
            Surface.ROTATION_90 -> Rect(inset, 0, 0, 0)
            Surface.ROTATION_270 -> Rect(0, 0, inset, 0)
            Surface.ROTATION_0 -> Rect(0, inset, 0, 0)
            Surface.ROTATION_180 -> Rect(0, 0, 0, 0)
            else -> Rect(0, 0, 0, 0)
        }
    }
}
