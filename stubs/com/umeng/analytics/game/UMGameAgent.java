// Stand-in for Umeng's game analytics SDK (an outside analytics service, not rebuilt here): only the members the
// SDK calls. It records each pay it is given, in order, as its arguments joined by spaces, and sends nothing.
package com.umeng.analytics.game;

import java.util.ArrayList;
import java.util.List;

public class UMGameAgent {

    public static final List<String> pays = new ArrayList<>();

    public static void pay(double money, double coin, int source) {
        pays.add(money + " " + coin + " " + source);
    }

    public static void pay(double money, String item, int number, double price, int source) {
        pays.add(money + " " + item + " " + number + " " + price + " " + source);
    }
}
