/*
 * Checks PayHelper's rules on plain objects, with no screens involved. The product-name test
 * builds one promo rule with status 6 and subtitle "600 coins", and one order with extra "30" and
 * quantity 300. The second test expects no product and an emptied channel list.
 */
package com.tormelin.paytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralmetix.app.PayHelper;
import com.tormelin.ApplicationInit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.pay.core.PayConstants;
import app.pay.init.PayConfig;

/** Rules of the pay SDK facade: product names by price, and no channel while billing answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

    @Before
    public void setUp() {
        // Puts the current Robolectric application into the static context before each test.
        ApplicationInit.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void productName_byOrderFirst_thenExactPrice_thenIntegerPrice() {
        PayConfig config = new PayConfig();
        List<PayConfig.PromoRule> rules = new ArrayList<>();
        PayConfig.PromoRule six = config.new PromoRule();
        six.status = 6;
        six.subtitle = "600 coins";
        rules.add(six);
        List<PayConstants.PayOrder> orders = new ArrayList<>();
        PayConstants.PayOrder order = new PayConstants.PayOrder();
        order.extra = "30";
        order.quantity = 300;
        orders.add(order);

        // The price "30" matches the order's extra, so the name is its quantity, 300. For "6" no
        // order matches, so the rule with status 6 gives "600 coins".
        assertEquals("300", PayHelper.getProductName(rules, orders, "30"));
        assertEquals("600 coins", PayHelper.getProductName(rules, orders, "6"));
        // With no orders, "6.0" still finds the status-6 rule, so the price is compared by its
        // integer value. "7" finds no rule, and null rules give "", never null.
        assertEquals("600 coins", PayHelper.getProductName(rules, null, "6.0"));
        assertEquals("", PayHelper.getProductName(rules, null, "7"));
        assertEquals("", PayHelper.getProductName(null, null, "6"));
    }

    @Test
    public void noPayChannel_whileBillingAnswersUnpaid() {
        assertNull(PayHelper.findProduct(0, true));
        assertNull(PayHelper.findProduct(3, false));
        List<PayConfig.ChannelConfig> list = new ArrayList<>();
        list.add(new PayConfig().new ChannelConfig());
        PayHelper.fillPayList(list);
        // fillPayList removes the one channel, leaving the list empty.
        assertEquals(0, list.size());
    }
}
