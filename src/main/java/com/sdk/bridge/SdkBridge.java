/*
 * Exposes static entry points that pass ad requests on to the AdManager and AdRegistry singletons.
 * Several methods report success as an int, 1 or 0, instead of a boolean. Ad results either run
 * later on a scheduled Runnable or are parsed from JSON and sent back through
 * AdManager.postAdResult. Web pages open in WebActivity using the shared AppContext.
 */
package com.sdk.bridge;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;
import ad.manager.AdManager;
import ad.manager.AdRegistry;
import ad.manager.AdRequest;
import ad.manager.ConfigStore;
import app.provider.AdProviderRegistry;
import app.assets.secure.DisplayInfo;
import app.assets.secure.AdEventReporter;
import app.assets.secure.LogUtil;
import app.assets.secure.DeviceUtils;
import app.assets.secure.HandlerUtils;
import app.telemetry.AppContext;

import android.content.Intent;
import android.os.Looper;

import com.web.WebActivity;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkBridge {

	public static void initAdManager() {
		AdManager.getInstance().init();
	}

	public static void refreshAds() {
		AdRegistry.getInstance().refresh();
	}

	public static void pauseAd(String id) {
		AdRegistry.getInstance().pause(id);
	}

	public static void dismissAd(String id) {
		AdRegistry.getInstance().hide(id);
	}

	public static void releaseAds() {
		AdRegistry.getInstance().release();
	}
	
	/**
	 * The delay is 100 ms when the result contains a decoded marker, otherwise 0. A null result
	 * throws NullPointerException here, before anything is scheduled.
	 */
	public static void reportAdEvent(final String result) {
		int delay = (result.contains(XorStringDecoder.decode(new byte[]{}, 113)) ? 100 : 0);

		HandlerUtils.postDelayed(new Runnable() {
			@Override
			public void run() {
				List<AdRequest> adList = AdRegistry.getInstance()
						.parseAdList(result);

				// The has-ad event reports only the first parsed ad's id, and it is sent before
				// handleAdResult receives the full result.
				if (adList != null && adList.size() > 0) {
					AdEventReporter.reportIsHasAdEvent(AppContext.getInstance().getContext(),
							String.valueOf(adList.get(0).getId()));
				}
				AdRegistry.getInstance().handleAdResult(result);
			}
		}, delay);
	}

	public static void loadAd(String id, boolean needDownload) {
		// Orientation 0 is passed here; loadAdWithType lets the caller choose the orientation.
		AdRegistry.getInstance().requestAd(id, needDownload, 0);
	}

	public static void loadAdWithType(String id, boolean needDownload, int screenOrientation) {
		AdRegistry.getInstance().requestAd(id, needDownload, screenOrientation);
	}

	public static void setViewSize(int width, int height) {
		AdManager.getInstance().setViewSize(width, height);
	}

	public static int invokeCallback(String id, String content) {
		int result = 0;

		// Returns 1 only when a matcher is registered and its dispatch returns true. The match is
		// computed first and then passed to dispatch along with the id and content.
		if (AdProviderRegistry.matcher != null) {
			boolean isMatch = AdProviderRegistry.matcher.matches(id);

			if (AdProviderRegistry.matcher.dispatch(isMatch, id, content))
				result = 1;
		}

		return result;
	}

	public static HashMap<String, String> getDeviceInfo() {
		DisplayInfo screenSize = DeviceUtils.getScreenSize(AppContext
				.getInstance().getContext());
		HashMap<String, String> info = new HashMap<String, String>();
		String value = String.valueOf(screenSize.getWidth());
		// Both entries hold decimal strings under decoded keys; for example, a width of 1080 is
		// stored as "1080".
		info.put(StringDecoder.decode(new byte[]{}, 63), value);
		value = String.valueOf(screenSize.getHeight());
		info.put(XorStringDecoder.decode(new byte[]{}, 125), value);
		return info;
	}

	public static int showAd(String id) {
		// A fresh ConfigStore is created on every call. The registry is asked to load only when
		// loadConfig succeeds; otherwise the result is 0.
		ConfigStore config = new ConfigStore();
		boolean isLoad = config.loadConfig(id);
		boolean isAdReady = false;

		if (isLoad)
			isAdReady = AdRegistry.getInstance().loadAd(config);

		return isAdReady ? 1 : 0;
	}

	public static void hideAd(String id) {
		AdRegistry.getInstance().hide(id);
	}

	public static void preloadAd(String id) {
		AdRegistry.getInstance().preload(id);
	}

	public static void deleteCache(String id) {
		AdRegistry.getInstance().deleteCache(id);
	}

	public static int getAdCount() {
		return AdRegistry.getInstance().getAdCount();
	}

	public static int getAdStatus(int id) {
		return AdRegistry.getInstance().getAdStateById(id);
	}

	public static void setAdPosition(String position, int id) {
		AdRegistry.getInstance().setAdPosition(position, id);
	}

	public static void onStateChanged(int state) {
	}

	public static void logEvent(String name, String value) {
	}

	public static void openWebPage(String url) {
		// The prefixed URL is only logged; the intent extra carries the URL unchanged.
		String prefixedUrl = StringDecoder.decode(new byte[]{}, 79) + url;

		LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 205), prefixedUrl);

		Intent intent = new Intent(AppContext.getInstance().getContext(),
				WebActivity.class);
		intent.putExtra(StringDecoder.decode(new byte[]{}, 89), url);
		// NEW_TASK is added to the intent, which is then started from the current activity held by
		// AppContext.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppContext.getInstance().getActivity().startActivity(intent);
	}

	public static int queryAdState(int index) {
		// Unlike getAdStatus, which asks the registry for a state by id, this fetches the ad
		// object by index and reads its state.
		return AdRegistry.getInstance().getAd(index).getState();
	}

	public static boolean isMainThread() {
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}

	public static void onJsonResponse(int code, String response) {
		// Both patterns are removed with replaceAll, so they are treated as regular expressions.
		// The cleaned text is used both for logging and for parsing.
		String cleanedResponse = response
				.replaceAll(StringDecoder.decode(new byte[]{}, 254), "")
				.replaceAll(XorStringDecoder.decode(new byte[]{}, 168), "");
		String logMessage = XorStringDecoder.decode(new byte[]{}, 224)
				+ code + XorStringDecoder.decode(new byte[]{}, 66) + cleanedResponse;
		LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 240), logMessage);

		AdRequest ad = null;

		try {
			JSONObject json = new JSONObject(cleanedResponse);

			// The looked-up value must parse as an integer: a non-numeric value throws
			// NumberFormatException, which this handler does not catch.
			if (json.has(XorStringDecoder.decode(new byte[]{}, 89))) {
				ad = AdRegistry.getInstance().getAd(
						Integer.valueOf(json.getString(StringDecoder.decode(new byte[]{}, 201))));
			}
		} catch (JSONException e) {
			// A parse failure leaves ad null, so the cleaned response is used as the result.
			e.printStackTrace();
		}

		String result;
		// When an ad is found, its stored content replaces the response text.
		if (ad != null) {
			result = ad.getContent();
		} else {
			result = cleanedResponse;
		}

		// The ad is passed even when it is null, so postAdResult receives the code, the chosen
		// text and the matched ad if there is one.
		AdManager.getInstance()
				.postAdResult(code, result, ad);
	}
}
