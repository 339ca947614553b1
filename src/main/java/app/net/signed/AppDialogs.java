package app.net.signed;

import app.assets.secure.CacheCleaner;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ex.ssly.mi.R;

import java.io.IOException;

public class AppDialogs {
    public static void showRestartDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        builder.setTitle(activity.getResources().getString(R.string.amj));
        String messageFormat = activity.getResources().getString(R.string.x30);
        String link = ConfigAccessor.getShared().getLink();
        builder.setMessage(Html.fromHtml(String.format(messageFormat, StringDecoder.decode(new byte[0], 197) + link + XorStringDecoder.decryptString(new byte[0], 73))));
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightPixels = metrics.heightPixels;
        // Clears cached data, runs a command for this package and exits the process
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
                CacheCleaner.clearAll(activity.getApplicationContext());
                try {
                    Runtime.getRuntime().exec(XorStringDecoder.decryptString(new byte[0], 20) + activity.getPackageName());
                }
                catch(IOException e) {
                    e.printStackTrace();
                }
                activity.finish();
                System.exit(0);
            }
        };
        builder.setPositiveButton(StringDecoder.decode(new byte[0], 16), listener);
        listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        };
        builder.setNegativeButton(XorStringDecoder.decryptString(new byte[0], 223), listener);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, heightPixels / 4);
    }

    public static int dpToPx(final Context context, final float dp) {
        return (int)((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static void showConfirmDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        builder.setTitle(activity.getResources().getString(R.string.aul));
        builder.setMessage(activity.getResources().getString(R.string.dby));
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                AppDialogs.showRestartDialog(activity);
            }
        };
        builder.setPositiveButton(StringDecoder.decode(new byte[0], 217), listener);
        listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        };
        builder.setNegativeButton(XorStringDecoder.decryptString(new byte[0], 68), listener);
        builder.create().show();
    }
}
