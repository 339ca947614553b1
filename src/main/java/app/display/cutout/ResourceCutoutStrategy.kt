/*
 * Supplies cutout insets from a dimension resource and detects a cutout from a system property.
 * getCutoutInsets looks the resource up by name and passes its pixel height to getRotatedInsets,
 * deferring to the base provider when the height is zero. hasCutout compares a property value with
 * one expected value; getSystemProperty reads that value by reflection.
 */
package app.display.cutout

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import app.strings.xor.XorStringDecoder
import app.strings.xor.StringDecoder

/**
 * Reads the cutout height from a system resource.
 */
class ResourceCutoutStrategy : CutoutInsetsProvider() {

    /**
     * Decoded once per instance; names the class that getSystemProperty loads by reflection.
     */
    @JvmField
    val propertiesClassName: String = XorStringDecoder.decode(byteArrayOf(), 92)

    override fun getCutoutInsets(context: Context): Rect {
        val resources: Resources = context.resources
        val resourceId = resources.getIdentifier(
            StringDecoder.decryptString(
                byteArrayOf(),
                97
            ), XorStringDecoder.decode(byteArrayOf(), 141), StringDecoder.decryptString(
                byteArrayOf(),
                61
            )
        )
        // getIdentifier returns 0 when no such resource exists, so the height then counts as 0.
        val cutoutHeight = if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
        if (cutoutHeight == 0) {
            return super.getCutoutInsets(context)
        }
        return getRotatedInsets(context, cutoutHeight)
    }

    override fun hasCutout(context: Context): Boolean {
        val propertyName: String = XorStringDecoder.decode(byteArrayOf(), 146)
        val defaultValue: String = XorStringDecoder.decode(byteArrayOf(), 199)
        return getSystemProperty(propertyName, defaultValue) == XorStringDecoder.decode(byteArrayOf(), 140)
    }

    /**
     * get system property.
     */
    @SuppressLint("PrivateApi")
    fun getSystemProperty(propertyName: String, defaultValue: String): String {
        return try {
            val clazz = Class.forName(propertiesClassName)
            // Looks up a method taking two String arguments, the property name and the fallback.
            val method = clazz.getMethod(
                XorStringDecoder.decode(byteArrayOf(), 91),
                String::class.java, String::class.java
            )
            // A null result is turned into an exception, so the catch below returns the default
            // instead.
            return (method.invoke(clazz, propertyName, defaultValue)
                ?: throw NullPointerException(
                    StringDecoder.decryptString(
                        byteArrayOf(),
                        32
                    )
                )) as String
        } catch (e: Exception) {
            e.printStackTrace()
            defaultValue
        } catch (th: Throwable) {
            defaultValue
        }
    }
}
