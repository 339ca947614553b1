package ad.manager;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

// The tests' own ad network: it fills a request that has a placement id and says no-fill for one without,
// leaves a request marked "silent" unanswered, shows an ad as a view in the host's container, and closes it.
public class TestAdapter extends AdAdapter {

    public final List<Activity> started = new ArrayList<>();

    @Override
    public String getName() {
        return "test";
    }

    @Override
    public void checkAD(AdRequest ad) {
    }

    @Override
    public boolean init(Activity activity) {
        started.add(activity);
        return true;
    }

    @Override
    public void loadAD(AdRequest ad) {
        if (!ad.getString("silent").isEmpty()) {
            return;
        }
        if (ad.getPlacementId().isEmpty()) {
            ad.onError("", "no fill");
        } else {
            ad.onLoaded();
        }
    }

    @Override
    public void openAD(AdRequest ad, ActivityHost host) {
        host.bindView(new View(host.getActivity()), ad.getPlacement());
        ad.onShow();
    }

    @Override
    public void closeAD(AdRequest ad) {
        ad.onClose();
    }

    // What the game's slot listener hears.
    public static class Events implements AdController.AdListener {
        public final List<String> heard = new ArrayList<>();

        public void onLoaded() { heard.add("loaded"); }
        public void onLoadResult(boolean success) { heard.add("result " + success); }
        public void onShow() { heard.add("show"); }
        public void onShowFailed(AdResponse error) { heard.add("show failed " + error.message); }
        public void onReward() { heard.add("reward"); }
        public void onRewardFailed(AdResponse error) { heard.add("reward failed"); }
        public void onClose() { heard.add("close"); }
        public void onDestroy() { heard.add("destroy"); }
    }
}
