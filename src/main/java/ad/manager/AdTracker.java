/*
 * Shared tracker that turns ad clicks, shows and loads into analytics events, each sent through
 * report to EventTracker and then AnalyticsReporter. recordClick and recordShow write into a
 * 16-slot ring whose failCount rises when a click lands in a slot not holding a click and falls
 * when a show overwrites a click, with a limit event at six. recordClick also watches for click
 * bursts and milestone counts, while recordLoad counts loads per time window. The ring fields
 * change only while the ringBuffer lock is held; the other counters do not use it.
 */
package ad.manager;

import android.text.TextUtils;

import com.analytics.AnalyticsReporter;
import com.deviceinfo.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdTracker extends app.shell.quotas.ClickReporter.ClickTracker {

   public static final AdTracker instance = new AdTracker();
   public static AdTracker getInstance() { return instance; }

   // Ring of the last 16 outcomes: 2 for a click, 1 for a show.
   public final int[] ringBuffer = new int[16];
   public int ringIndex = 0;
   public int failCount = 0;
   public int reportCount = 0;
   public int clickCount = 0;
   public ArrayList<Long> timestamps = new ArrayList<>();
   public int windowCount = 0;
   public long lastActionTime = 0;


   public final void reportStart() {
      String eventName = app.strings.xor.StringDecoder.decryptString(new byte[]{}, 0x47);

      reportAction(eventName);
      String tag = app.strings.xor.StringDecoder.decryptString(new byte[]{}, 0xf5);
      String suffix = app.strings.xor.XorStringDecoder.decode(new byte[]{}, 0x3d);
      app.assets.secure.LogUtil.logNotice(tag, suffix);
   }


   /**
    * Params are copied into an Object-valued map for AnalyticsReporter; any exception there is
    * swallowed, so the EventTracker call already made still stands.
    */
   public void report(String eventName, Map<String, String> params) {
      if (params != null) {
         app.telemetry.EventTracker.trackWithParams(eventName, params);
      } else {
         app.telemetry.EventTracker.trackName(eventName);
      }
      try {
         Map<String, Object> supplementParams = new HashMap<>();
         if (params != null) {
            supplementParams.putAll(params);
         }
         AnalyticsReporter.onEvent(eventName, supplementParams);
      } catch (Exception ignored) {
      }
   }


   public void reportEvent(Map<String, String> params) {
      String eventName = app.strings.xor.StringDecoder.decryptString(new byte[]{}, 0xbf);

      report(eventName, params);
      String subTag = app.strings.xor.XorStringDecoder.decode(new byte[]{}, 0xf5);
      String detail = app.strings.xor.StringDecoder.decryptString(new byte[]{}, 0xba);
      app.assets.secure.LogUtil.logNotice(subTag, detail);
   }


   public void reportAction(String eventName) {
      report(eventName, null);
   }


   /**
    * Each case needs an exact match, so clickCount, which only grows, fires each tier once;
    * reportCount moves only on clicks with the tracked id, so while it sits at 10 every other
    * click repeats that event.
    */
   public void reportMilestone() {
      switch (clickCount) {
         case 20: {

            String tier20 = app.strings.xor.XorStringDecoder.decode(new byte[]{}, 0xef);
            reportAction(tier20);
            break;
         }
         case 30: {

            String tier30 = app.strings.xor.XorStringDecoder.decode(new byte[]{}, 0x25);
            reportAction(tier30);
            break;
         }
         case 40: {

            String tier40 = app.strings.xor.XorStringDecoder.decode(new byte[]{}, 0xa6);
            reportAction(tier40);
            break;
         }
         case 50: {

            String tier50 = app.strings.xor.StringDecoder.decryptString(new byte[]{}, 0x8d);
            reportAction(tier50);
            break;
         }
      }
      switch (reportCount) {
         case 10: {

            String hit10 = app.strings.xor.XorStringDecoder.decode(new byte[]{}, 0xf7);
            reportAction(hit10);
            break;
         }
         case 20: {

            String hit20 = app.strings.xor.XorStringDecoder.decode(new byte[]{}, 0xbe);
            reportAction(hit20);
            break;
         }
         case 30: {

            String hit30 = app.strings.xor.StringDecoder.decryptString(new byte[]{}, 0x1e);
            reportAction(hit30);
            break;
         }
      }
   }


   /**
    * Null or empty ids are rejected; otherwise the id is allowed unless its lowercase form
    * contains any of three substrings.
    */
   public final boolean isAllowed(String adId) {
      if (TextUtils.isEmpty(adId)) return false;
      String lower = adId.toLowerCase();
      return !lower.contains(app.strings.xor.StringDecoder.decryptString(new byte[]{}, 0x22))
            && !lower.contains(app.strings.xor.XorStringDecoder.decode(new byte[]{}, 0x5b))
            && !lower.contains(app.strings.xor.StringDecoder.decryptString(new byte[]{}, 0xc3));
   }


   public final void reportLimitReached() {

      String limitReached = app.strings.xor.StringDecoder.decryptString(new byte[]{}, 0x80);
      reportAction(limitReached);
      String tag = app.strings.xor.XorStringDecoder.decode(new byte[]{}, 0xdd);
      String detail = app.strings.xor.StringDecoder.decryptString(new byte[]{}, 0xd);
      app.assets.secure.LogUtil.logNotice(tag, detail);
   }


   public void recordClick(String adId) {
      clickCount++;
      String trackedAdId = app.strings.xor.XorStringDecoder.decode(new byte[]{}, 0x45);
      if (adId.equals(trackedAdId)) {
         reportCount++;
      }

      // Keeps up to nine click times; a full window spanning at most 180 is reported as a burst.
      if (timestamps.size() >= 9) {

         // Since the list never holds more than nine entries, this check always passes here. A
         // burst clears the list without adding the current time; otherwise the oldest time slides
         // out. Example: nine stored times with the first 150 before now clears and reports, while
         // 200 before now keeps nine entries.
         if (timestamps.size() == 9) {
            long elapsed = DeviceInfo.getElapsedRealtime() - timestamps.get(0);
            if (elapsed <= 180L) {
               timestamps.clear();

               String burstEvent = app.strings.xor.StringDecoder.decryptString(new byte[]{}, 0x73);
               reportAction(burstEvent);
            } else {
               timestamps.remove(0);
               timestamps.add(DeviceInfo.getElapsedRealtime());
            }
         }
      } else {
         timestamps.add(DeviceInfo.getElapsedRealtime());
      }
      reportMilestone();

      // Disallowed ids skip only the ring update; the burst and milestone checks above have
      // already counted the click.
      if (!isAllowed(adId)) return;

      synchronized (ringBuffer) {

         String tag = app.strings.xor.StringDecoder.decryptString(new byte[]{}, 0x7f);
         String diagInfo = app.strings.xor.XorStringDecoder.decode(new byte[]{}, 0x6d) + ringIndex + app.strings.xor.XorStringDecoder.decode(new byte[]{}, 0xd0) + failCount;
         app.assets.secure.LogUtil.logInfo(tag, diagInfo);
         // A slot already holding a click does not raise failCount, so the count rises only when a
         // click replaces an empty or show slot. Example: six clicks on a cleared ring raise
         // failCount from 0 to 6 and trigger the limit.
         int slot = ringIndex % 16;
         if (ringBuffer[slot] != 2) {
            failCount++;
         }
         ringBuffer[ringIndex % 16] = 2;
         ringIndex++;

         String tag2 = app.strings.xor.StringDecoder.decryptString(new byte[]{}, 0xb3);
         String diagInfo2 = app.strings.xor.XorStringDecoder.decode(new byte[]{}, 0xab) + ringIndex + app.strings.xor.StringDecoder.decryptString(new byte[]{}, 0xf0) + failCount;
         app.assets.secure.LogUtil.logInfo(tag2, diagInfo2);
         // On reaching six, the limit is reported and the ring, index and count all start over
         // from zero.
         if (failCount >= 6) {
            reportLimitReached();
            ringIndex = 0;
            failCount = 0;
            int[] emptyBuffer = new int[16];
            System.arraycopy(emptyBuffer, 0, ringBuffer, 0, 16);
         }
      }
   }


   public void recordShow(String adId) {
      if (!isAllowed(adId)) return;

      synchronized (ringBuffer) {

         String tag = app.strings.xor.XorStringDecoder.decode(new byte[]{}, 0x72);


         byte[] obfDiag = {113, 77, 101, 112, 119, 76, 84, 98, 113, 102, 113, 83, 47, 89, 113, 113, 105, 113, 114, 74, 112, 99, 121, 118, 120, 73, 88, 114, 106, 57, 121, 48, 50, 54, 122, 118, 103, 80, 87, 98, 55, 53, 121, 56, 103, 97, 69, 61, 10};
         String diagInfo = app.strings.xor.StringDecoder.decryptString(obfDiag, 0xc5) + ringIndex + app.strings.xor.StringDecoder.decryptString(new byte[]{}, 0x49) + failCount;
         app.assets.secure.LogUtil.logInfo(tag, diagInfo);
         int slot = ringIndex % 16;
         // Only a show overwriting a click from sixteen entries back lowers failCount; a show into
         // an empty slot leaves it unchanged.
         if (ringBuffer[slot] == 2) {
            failCount--;
         }
         ringBuffer[ringIndex % 16] = 1;
         ringIndex++;
      }
   }


   public void recordLoad(String adId) {
      if (!isAllowed(adId)) return;
      String entry = app.strings.xor.XorStringDecoder.decode(new byte[]{}, 0x11) + windowCount + app.strings.xor.XorStringDecoder.decode(new byte[]{}, 0xe0) + lastActionTime;
      String tag = app.strings.xor.StringDecoder.decryptString(new byte[]{}, 0xfc);
      app.assets.secure.LogUtil.logInfo(tag, entry);
      // Counts loads per 60000 window; more than 100 in one window is reported.
      long delta = DeviceInfo.getElapsedRealtime() - lastActionTime;
      // A negative delta means lastActionTime is ahead of the clock, so the window restarts just
      // as it does after 60000.
      if (delta > 60000L || delta < 0) {
         lastActionTime = DeviceInfo.getElapsedRealtime();
         windowCount = 0;
      }
      windowCount++;
      // Example: the 101st load inside one window makes windowCount 101, which reports the start
      // event and opens a new window.
      if (windowCount > 100) {
         lastActionTime = DeviceInfo.getElapsedRealtime();
         windowCount = 0;
         reportStart();
      }
   }
}
