/*
 * Decides whether a cutout exists by calling a static method on a class found by name. It passes
 * an int feature code and reads back a boolean. hasCutout asks about codes 32 and 8 and reports
 * true if either answers true.
 */
package app.display.cutout

import android.annotation.SuppressLint
import android.content.Context
import app.strings.xor.StringDecoder
import app.strings.xor.XorStringDecoder
import java.lang.reflect.InvocationTargetException

class ReflectiveNotchFlagChecker : CutoutInsetsProvider() {

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    override fun hasCutout(context: Context): Boolean {
        // The non-short-circuit or runs both checks, even when the first already returns true.
        return checkReflectively(32) or
                checkReflectively(8)
    }

    @SuppressLint("PrivateApi")
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun checkReflectively(feature: Int): Boolean {
        try {
            // Class.forName resolves the name through this class's own loader rather than the
            // context's.
            val clazz: Class<*> = Class.forName(StringDecoder.decryptString(byteArrayOf(), 70))
            val method = clazz.getMethod(XorStringDecoder.decode(byteArrayOf(), 51), Int::class.javaPrimitiveType)
            return method.invoke(clazz, feature) as Boolean
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }
        return false
    }
}
