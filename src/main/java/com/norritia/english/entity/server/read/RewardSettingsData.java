/*
 * Holds a configured reward count that starts at 0, so a read before any set returns 0, not null.
 */
package com.norritia.english.entity.server.read;

/**
 * 设置好的奖励
 *
 */
public class RewardSettingsData {

    private Integer rewards = 0;

    public Integer getRewards() {
        return rewards;
    }

    public void setRewards(Integer rewards) {
        this.rewards = rewards;
    }
}
