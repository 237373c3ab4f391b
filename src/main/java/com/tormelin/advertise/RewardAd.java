package com.tormelin.advertise;

/** A rewarded ad handed back by loadRewardAd. */
public interface RewardAd {
}
