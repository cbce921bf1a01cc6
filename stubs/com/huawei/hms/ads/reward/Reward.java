// Stand-in for Huawei's ads SDK class Reward: the placeholder reward handed to
// RewardAdStatusListener.onRewarded.
package com.huawei.hms.ads.reward;

/**
 * Has no getName or getAmount, unlike the SDK's Reward.
 */
public class Reward {

    private final String name;
    private final int amount;

    Reward(String name, int amount) {
        this.name = name;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return amount + " " + name;
    }
}
