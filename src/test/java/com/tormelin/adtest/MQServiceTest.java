package com.tormelin.adtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.tormelin.sdkpush.MQService;
import com.tormelin.sdkpush.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** H3: the push service starts its message channel and stops it again. */
@RunWith(RobolectricTestRunner.class)
public class MQServiceTest {
    @Test
    public void startsAndStops_pollEndsWithoutServer() {
        ServiceController<MQService> controller = Robolectric.buildService(MQService.class).create();
        assertNull(controller.get().onBind(new Intent()));

        PushManager manager = PushManager.getInstance(RuntimeEnvironment.getApplication());
        manager.polling = true;
        manager.poll();
        assertEquals(false, manager.polling);

        controller.destroy();
    }
}
