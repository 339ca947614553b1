/*
 * A process-wide singleton that keeps account events in a list and, separately, sends a single
 * event to analytics with its result as the "ret" value.
 */
package sdk.core.plugin.pay;

import app.telemetry.AppContext;

import com.game.analytics.tracking.AnalyticsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sdk.core.plugin.account.AccountData;

// The account events of this run: kept in order, and each sent to analytics with its result.
public class AccountDataManager {

    private static final AccountDataManager instance = new AccountDataManager();

    private final List<AccountData> events = new ArrayList<>();

    public static AccountDataManager getInstance() {
        return instance;
    }

    /**
     * synchronized guards the shared list against adds from several threads at once.
     */
    public synchronized void addEvent(AccountData data) {
        events.add(data);
    }

    public void sendEvent(AccountData data) {
        HashMap<String, String> values = new HashMap<>();
        // The result is sent as text, so a ret of 1 becomes "1".
        values.put("ret", String.valueOf(data.ret));
        AnalyticsManager.getInstance().event(AppContext.getInstance().getContext(), data.action, values);
    }
}
