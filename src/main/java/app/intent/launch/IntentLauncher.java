/*
 * Starts the app's two web screens. openPage and openPageWithInfo put a URL and an optional
 * category into a PageInfo and post the launch through HandlerUtils, so the activity starts later
 * inside a Runnable rather than on the caller's stack. openWebPage instead sends the URL, title
 * and extra as three separate intent extras. It does so only when given an Activity context;
 * otherwise it logs a notice with the URL and starts nothing.
 */
package app.intent.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.assets.secure.HandlerUtils;
import app.assets.secure.LogUtil;
import app.assets.singleton.BaseSingleton;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import com.webshell.WebShellActivity;
import com.uhcyfj.WebViewActivity;

public class IntentLauncher extends BaseSingleton {
    public static IntentLauncher shared() {
        return (IntentLauncher) getInstance(IntentLauncher.class);
    }

    public void openPage(Context context, String url) {
        openPageWithInfo(context, url, null);
    }

    /**
     * The parameters are final because the anonymous Runnable captures them and reads them after
     * this method has returned.
     */
    public void openPageWithInfo(final Context context, final String url, final String category) {
        HandlerUtils.post(new Runnable() {
            public void run() {
                Intent intent = new Intent(context, WebShellActivity.class);
                PageInfo pageInfo = new PageInfo();
                pageInfo.url = url;
                pageInfo.category = category;
                // PageInfo is Parcelable, so the whole object goes in as one extra, is flattened
                // by writeToParcel and is rebuilt by its Parcel constructor on the receiving side.
                intent.putExtra(StringDecoder.decryptString(new byte[]{}, 169), pageInfo);
                context.startActivity(intent);
            }
        });
    }

    public void openWebPage(Context context, String url, String title, String extra) {
        // Any context that is not an Activity falls through to the logging branch, so no screen
        // opens for it.
        if (context instanceof Activity) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra(StringDecoder.decryptString(new byte[]{}, 137), url);
            intent.putExtra(StringDecoder.decryptString(new byte[]{}, 133), title);
            intent.putExtra(StringDecoder.decryptString(new byte[]{}, 115), extra);
            context.startActivity(intent);
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(XorStringDecoder.decode(new byte[]{}, 21));
        sb.append(url);
        LogUtil.logNotice(StringDecoder.decryptString(new byte[]{}, 33), sb.toString());
    }
}
