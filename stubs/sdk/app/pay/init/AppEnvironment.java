package app.pay.init;

import app.pay.core.PayConstants;

import java.util.ArrayList;

/*
 * Stand-in for the in-house pay SDK (no registry serves it): called members only. Billing answers
 * unpaid: no channel, no product, every payment ends as failed.
 */
public class AppEnvironment {

    private static final AppEnvironment INSTANCE = new AppEnvironment();
    private ArrayList<PayConstants.PayOrder> payOrders;

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    public void setPayOrders(ArrayList<PayConstants.PayOrder> orders) {
        payOrders = orders;
    }

    public ArrayList<PayConstants.PayOrder> getPayOrders() {
        return payOrders;
    }

    /** No pay channel is configured here. */
    public PayConfig.ChannelGroup getChannelGroup(long appId) {
        return null;
    }

    public PayConfig.ChannelConfig getChannel(int channelId) {
        return null;
    }

    public void reload() {
    }

    public void preload() {
    }

    /** No pay server answers, so an init result is never accepted. */
    public boolean handleInitResult(String result) {
        return false;
    }
}
