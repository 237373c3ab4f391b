package com.tormelin.advertise;

/** The error a rewarded-video request reports (RewardVideoListener.onAdError). */
public class AdMessage {
    public int code;
    public String message;

    public AdMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
