package com.ralmetix.app;

import java.util.ArrayList;

/*
 * Stand-in for the in-house pay SDK (no registry serves it): called members only. Billing answers
 * unpaid: no channel, no product, every payment ends as failed.
 */
public class PayConfig {
    public String merchantId = "";
    public String merchandiseName = "";
    public String appId = "";
    public String userId = "";
    public String userName = "";
    public String customer = "";
    public String extraData = "";
    public String customerUniqueId = "";
    public String channelSource = "";
    public String defaultAmount = "";
    public ArrayList<Integer> payTypeIds = new ArrayList<>();
}
