package com.tormelin.paytest;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.ApplicationInit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** scratch: opens each screen, prints what breaks (deleted before the end). */
@RunWith(RobolectricTestRunner.class)
public class ProbeScratchTest {
    @BeforeClass
    public static void s() { stubserver.StubServer.start(); }
    @AfterClass
    public static void e() { stubserver.StubServer.stop(); }

    @Test
    public void probe() throws Exception {
        ApplicationInit.context = RuntimeEnvironment.getApplication();
        String[] names = "com.tormelin.mvp.personal.PersonActivity,com.tormelin.sign.SignActivity,com.tormelin.changxiang.ChangXiangActivity,com.tormelin.changxiang.ChangXiangVipTaskActivity,com.tormelin.mvp.gift.GiftSendActivity,com.tormelin.mall.MallCenterActivity,com.tormelin.mall.good.GoodDetailActivity,com.tormelin.mall.SaveMoneyTipActivity,com.tormelin.pay.bundle.CoinBundleActivity,com.tormelin.circle.CircleActivity,com.tormelin.mvp.personal2.Personal2Activity,com.tormelin.sign.ui.SignPointsActivity".split(",");
        for (String n : names) {
            if (n.isEmpty()) continue;
            try {
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(n);
                Activity a = Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
                for (int i = 0; i < 40; i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
                System.out.println("PROBE OK " + n + " finishing=" + a.isFinishing());
            } catch (Throwable t) {
                System.out.println("PROBE FAIL " + n);
                t.printStackTrace(System.out);
            }
        }
        int k = stubserver.StubServer.requests.size();
        for (String r : stubserver.StubServer.requests) System.out.println("REQ " + r.replaceAll("&ver=.*", ""));
    }
}
