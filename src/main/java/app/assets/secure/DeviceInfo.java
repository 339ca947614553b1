/*
 * Stateless Android helpers. Each method reads what it needs from the Context or Activity passed
 * in and keeps nothing between calls. They turn the active connection into a type label, read
 * manifest metadata and resource ids, test screen size, divide with fixed rounding, and hide
 * system bars. getDimenResourceId builds on getResourceId.
 */
package app.assets.secure;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import java.math.BigDecimal;

public final class DeviceInfo {
	/**
	 * Going through Double.toString gives BigDecimal the short decimal form rather than the exact
	 * binary value. For example, divideScale(10, 3, 2) gives 3.333… rounded half-up to 3.33. A
	 * zero d2 throws ArithmeticException.
	 */
	public static double divideScale(double d1, double d2, int scale) {
		BigDecimal b1 = new BigDecimal(Double.toString(d1));
		BigDecimal b2 = new BigDecimal(Double.toString(d2));
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static String getNetworkType(Context context) {
		// Stays empty when the context is null or no connected or connecting network is active.
		String type = "";
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(StringDecoder.decryptString(new byte[]{},71));
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			if (networkInfo == null || !networkInfo.isConnectedOrConnecting())
				return type;
			String typeName = networkInfo.getTypeName();
			String wifiTypeName = StringDecoder.decryptString(new byte[]{},147);
			// The lowercased type name is compared with a decoded string; on a match the first
			// label is used, otherwise the mobile subtype picks the label.
			if (typeName.toLowerCase().equals(wifiTypeName))
				type = XorStringDecoder.decode(new byte[]{},84);
			else {
				int networkType = networkInfo.getSubtype();
				switch (networkType) {
					case TelephonyManager.NETWORK_TYPE_UMTS:
						type = StringDecoder.decryptString(new byte[]{},12);
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
						type = XorStringDecoder.decode(new byte[]{},252);
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
						type = XorStringDecoder.decode(new byte[]{},37);
						break;
					case TelephonyManager.NETWORK_TYPE_1xRTT:
						type = StringDecoder.decryptString(new byte[]{},18);
						break;
					case TelephonyManager.NETWORK_TYPE_HSDPA:
						type = StringDecoder.decryptString(new byte[]{},221);
						break;
					case TelephonyManager.NETWORK_TYPE_HSUPA:
						type = StringDecoder.decryptString(new byte[]{},254);
						break;
					case TelephonyManager.NETWORK_TYPE_HSPA:
						type = StringDecoder.decryptString(new byte[]{},144);
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
						type = XorStringDecoder.decode(new byte[]{},0);
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
						type = XorStringDecoder.decode(new byte[]{},105);
						break;
					case TelephonyManager.NETWORK_TYPE_EHRPD:
						type = StringDecoder.decryptString(new byte[]{},9);
						break;
					case TelephonyManager.NETWORK_TYPE_HSPAP://HSPA+
						type = XorStringDecoder.decode(new byte[]{},145);
						break;
					// Any subtype not listed above, including unknown ones, gets this fallback
					// label.
					default:
						type = XorStringDecoder.decode(new byte[]{},233);
				}
			}
		}
		return type;
	}
	/**
	 * Returns "" when the key is absent or the lookup throws; the exception is printed and
	 * swallowed.
	 */
	public static String getMetaDataValue(Context context, String key) {
		String value = "";
		try {
			ApplicationInfo applicationInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo.metaData.get(key) != null)
				value = "" + applicationInfo.metaData.get(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	/**
	 * Returns 0 for a null context or an unknown package; getIdentifier also yields 0 when no
	 * resource matches.
	 */
	public static int getResourceId(Context context, String resourceName,
                                    String type) {
		if (context != null) {
			PackageManager packageManager = context.getPackageManager();
			try {
				Resources resource = packageManager
						.getResourcesForApplication(context.getPackageName());
				String packageName = context.getPackageName();
				return resource.getIdentifier(resourceName, type,
						packageName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	public static int getDimenResourceId(Context context) {
		if (context != null) {
			// The resource name and type both come from decoded strings, so the id looked up is
			// fixed by them.
			return getResourceId(context,
					XorStringDecoder.decode(new byte[]{},177),
					StringDecoder.decryptString(new byte[]{},233));
		} else {
			return 0;
		}

	}
	public static boolean isLargeScreen(Context context){
		// Masks out the size bits of screenLayout; >= LARGE also accepts XLARGE screens.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >=
				Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	public static void enterImmersiveMode(Activity activity) {
		//沉浸式必须是4.4的手机才能使用
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Sticky immersive flags hide both the status and navigation bars and lay content out
			// beneath them; a swipe shows the bars only briefly.
			activity.getWindow().getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}
}
