// Stand-in for Pangle's reward item.
package com.bytedance.sdk.openadsdk.api.reward;

public class PAGRewardItem {
    private final String rewardName;
    private final int rewardAmount;

    PAGRewardItem(String rewardName, int rewardAmount) {
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }
}
