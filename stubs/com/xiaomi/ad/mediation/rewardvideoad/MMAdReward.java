package com.xiaomi.ad.mediation.rewardvideoad;

// Stand-in for the MiMo reward that a watched reward video earns.
public class MMAdReward {
}
