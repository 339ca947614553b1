/*
 * Gets the cutout height and the cutout check by calling static methods on classes loaded by name
 * through the context's class loader. getCutoutInsets reads a boolean flag and an int array from
 * one class. When the flag is true, it passes the array's second element to getRotatedInsets as
 * the height.
 */
package app.display.cutout

import android.content.Context
import android.graphics.Rect
import app.strings.xor.StringDecoder
import app.strings.xor.XorStringDecoder
import java.lang.reflect.InvocationTargetException

class ReflectiveCutoutInsets : CutoutInsetsProvider() {

    override fun getCutoutInsets(context: Context): Rect {
        var cutout = 0
        try {
            // Any exception in this block is caught below, so a missing class, missing method or
            // bad result leaves the height at 0.
            val clazz: Class<*> = context.classLoader.loadClass(XorStringDecoder.decode(byteArrayOf(), 45))
            val flagMethod = clazz.getMethod(StringDecoder.decryptString(byteArrayOf(), 131))
            // The class object is passed as the receiver, which reflection ignores for a static
            // method.
            val flag = flagMethod.invoke(clazz) as Boolean
            val valuesMethod = clazz.getMethod(XorStringDecoder.decode(byteArrayOf(), 112))
            val values = valuesMethod.invoke(clazz) as IntArray
            // Index 1 is used as the height: flag true with values [100, 80] gives 80. An array
            // shorter than two throws, which is caught and leaves 0.
            if (flag) cutout = values[1]
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return getRotatedInsets(context, cutout)
    }

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    override fun hasCutout(context: Context): Boolean {
        return checkCutoutReflectively(context)
    }

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun checkCutoutReflectively(context: Context): Boolean {
        // Only a missing class or method is caught and turned into false. Exceptions raised by
        // invoke reach the caller, as the throws clause declares.
        try {
            val clazz: Class<*> = context.classLoader.loadClass(StringDecoder.decryptString(byteArrayOf(), 105))
            val method = clazz.getMethod(XorStringDecoder.decode(byteArrayOf(), 223))
            return method.invoke(clazz) as Boolean
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }
        return false
    }
}
