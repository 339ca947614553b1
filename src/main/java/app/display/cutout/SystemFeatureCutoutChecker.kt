/*
 * Reports a cutout when the package manager lists the system feature named by a decoded string.
 * The insets come unchanged from the base class.
 */
package app.display.cutout

import android.content.Context
import app.strings.xor.StringDecoder

class SystemFeatureCutoutChecker : CutoutInsetsProvider() {
    override fun hasCutout(context: Context): Boolean {
        val featureName = StringDecoder.decryptString(byteArrayOf(), 21)
        return context.packageManager.hasSystemFeature(featureName)
    }
}
