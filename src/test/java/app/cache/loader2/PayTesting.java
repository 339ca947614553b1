package app.cache.loader2;

import app.assets.singleton.BaseSingleton;
import app.telemetry.AppContext;

import android.app.Activity;
import android.content.Context;

import com.fee.channel.base.FeeChannelHolder;
import com.game.paysdk.PaySdkFacade;
import com.pay.dialog.channel.DialogPayChannel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Test helpers: a new process's pay core with channels loaded by class name the way the pay plugin config's
// entries are, and test channels.
public final class PayTesting {

    // The pay core as a new process has it; the results it hands on are kept in order.
    public static final List<PayParams> results = new ArrayList<>();

    public static PayManager reset() throws Exception {
        Field instance = PayManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, new PayManager());
        Field instances = BaseSingleton.class.getDeclaredField("instances");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).remove(PaySdk.class);
        PaySdkFacade.payListener = null;
        PaySdkFacade.payCallback = null;
        results.clear();
        return PayManager.getSharedInstance();
    }

    // The listed channels (after those of the pay plugin config), started; the pay core's results go to `results`.
    public static PayManager channels(String... classNames) throws Exception {
        PayManager manager = reset();
        Context context = AppContext.getInstance().getContext();
        Method loadChannels = PayManager.class.getDeclaredMethod("loadChannels", Context.class);
        loadChannels.setAccessible(true);
        loadChannels.invoke(manager, context);
        Method loadChannel = PayManager.class.getDeclaredMethod("loadChannel", String.class);
        loadChannel.setAccessible(true);
        for (String name : classNames) {
            loadChannel.invoke(manager, name);
        }
        manager.setPayCallback(new PayManager.PayListener() {
            @Override
            public void onInitPayAgentFinish(FeeChannelHolder feeChannelHolder) {
            }

            @Override
            public void onPayFinish(PayParams payParams) {
                results.add(payParams);
            }
        });
        manager.init(context);
        return manager;
    }

    // The dialog channel with its fee table's name given: the shipped asset (the channel's own name for it is hidden).
    public static class NamedDialogPayChannel extends DialogPayChannel {
        @Override
        public String getFeeInfoFileName() {
            return "dialog_pay_fee.json";
        }
    }

    // An outside channel of pay type 11 that is up and answers each pay as failed.
    public static class Channel11 extends FeeChannelHolder {
        public final List<PayParams> pays = new ArrayList<>();

        @Override
        public String getFeeInfoFileName() {
            return "";
        }

        @Override
        public int getPayAttribute() {
            return 0;
        }

        @Override
        public int getPayType() {
            return 11;
        }

        @Override
        public boolean init(Context context) {
            onInitFinish();
            return true;
        }

        @Override
        public void pay(Activity activity, PayParams params) {
            pays.add(params);
            params.setResultCode(1);
            onPayFinish(params);
        }
    }

    // The same for pay type 10.
    public static class Channel10 extends Channel11 {
        @Override
        public int getPayType() {
            return 10;
        }
    }
}
