// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the SDK calls.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    String getType();

    int getAmount();
}
