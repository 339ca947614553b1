package com.adstate;

import ad.manager.AdRegistry;
import ad.manager.AdRequest;

public class AdState {

    // Whether the game's ad with this id is loaded and ready to be shown.
    public static boolean hasAd(String id) {
        try {
            AdRequest ad = AdRegistry.getInstance().getAd(Integer.parseInt(id));
            return ad != null && ad.getState() == AdRequest.STATE_PENDING;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
