// Stand-in for Google Mobile Ads (not served by the registry here): the reward a rewarded ad grants.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    /** What every placeholder rewarded ad grants once it is closed: one unit of no named type. */
    RewardItem PLACEHOLDER_REWARD = new RewardItem() {
        @Override
        public int getAmount() {
            return 1;
        }

        @Override
        public String getType() {
            return "";
        }
    };

    int getAmount();

    String getType();
}
