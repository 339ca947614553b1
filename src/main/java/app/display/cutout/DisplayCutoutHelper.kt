/*
 * Reports whether the screen has a cutout and computes the fullscreen area clear of it. Above API
 * 28 the answer comes from the platform DisplayCutout read off the decor view's root insets. From
 * 26 through 28 it comes from a brand-matched CutoutInsetsProvider chosen by getStrategy, and
 * below 26 there is no cutout and the insets are zero. getSafeInsets shrinks the window's visible
 * frame by those insets.
 */
package app.display.cutout

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.DisplayCutout
import androidx.annotation.RequiresApi
import app.strings.xor.StringDecoder
import app.strings.xor.XorStringDecoder

// The brand strategies, under the names that getStrategy uses.
typealias VivoCutoutStrategy = ReflectiveNotchFlagChecker
typealias OppoCutoutStrategy = SystemFeatureCutoutChecker
typealias HuaweiCutoutStrategy = ReflectiveCutoutInsets

object DisplayCutoutHelper {
    /**
     * 是否刘海全面屏
     */
    @JvmStatic
    fun hasNotch(activity: Activity): Boolean {
        when {
            // API 28 itself fails this test and takes the brand-strategy branch below.
            Build.VERSION.SDK_INT > 28 -> {
                // 28 以上，官方支持
                return getDisplayCutout(activity) != null
            }
            Build.VERSION.SDK_INT >= 26 -> {
                // 26~28 要按品牌选择支持
                return getStrategy().hasCutout(activity)
            }
            // 没有 刘海 屏什么事儿了
            else -> return false
        }
    }

    /**
     * Gets visible rect can safe area for caller in fullscreen.
     */
    @JvmStatic
    fun getSafeInsets(activity: Activity): Rect {
        val visibleFrame: Rect = getVisibleFrame(activity)
        val visibleInsets: Rect = when {
            Build.VERSION.SDK_INT > 28 -> getSafeInsetRect(activity)
            Build.VERSION.SDK_INT >= 26 -> getLegacyCutoutRect(activity)
            else -> Rect(0, 0, 0, 0)
        }
        // Each edge moves inward by its inset, so a frame (0, 0, 1080, 2340) with a top inset of
        // 80 becomes (0, 80, 1080, 2340).
        visibleFrame.left += visibleInsets.left
        visibleFrame.top += visibleInsets.top
        visibleFrame.right -= visibleInsets.right
        visibleFrame.bottom -= visibleInsets.bottom
        return visibleFrame
    }

    /**
     * Gets visible view rect in fullscreen.
     */
    fun getVisibleFrame(activity: Activity): Rect {
        val applicationFrame = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(applicationFrame)
        return applicationFrame
    }

    @RequiresApi(28)
    fun getDisplayCutout(activity: Activity): DisplayCutout? {
        // Root insets are null until the decor view is attached, and that case is reported as no
        // cutout.
        val rootWindowInsets = activity.window.decorView.rootWindowInsets ?: return null
        return rootWindowInsets.displayCutout
    }

    fun getBrand(): String {
        return Build.BRAND
    }

    @RequiresApi(26)
    fun getStrategy(): CutoutInsetsProvider {
        // The brand is uppercased so matching ignores its case. Branches are tried in order, the
        // first match wins, and any other brand gets the plain base provider. A new provider is
        // built on every call.
        val brand = getBrand().uppercase()
        return when (brand) {
            XorStringDecoder.decode(byteArrayOf(), 86) -> ResourceCutoutStrategy()
            XorStringDecoder.decode(byteArrayOf(), 97) -> VivoCutoutStrategy()
            XorStringDecoder.decode(byteArrayOf(), 132) -> OppoCutoutStrategy()
            StringDecoder.decryptString(byteArrayOf(), 101) -> HuaweiCutoutStrategy()
            else -> CutoutInsetsProvider()
        }
    }

    @JvmStatic
    @RequiresApi(28)
    fun getSafeInsetRect(activity: Activity): Rect {
        // Without a cutout every edge of the returned Rect is zero.
        val cutout: DisplayCutout = getDisplayCutout(activity) ?: return Rect()
        return Rect(
            cutout.safeInsetLeft, cutout.safeInsetTop,
            cutout.safeInsetRight, cutout.safeInsetBottom
        )
    }

    @RequiresApi(26)
    fun getLegacyCutoutRect(activity: Activity): Rect {
        val provider: CutoutInsetsProvider = getStrategy()
        // Insets are requested only after the provider confirms a cutout; otherwise every edge is
        // zero.
        return if (provider.hasCutout(activity)) {
            provider.getCutoutInsets(activity)
        } else Rect()
    }
}
