package com.tormelin.shelftest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.tormelin.R;
import com.tormelin.bookshelf.usergrade.SamsDetailActivity;
import com.tormelin.zone.personal.MessageMetaData;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatScreenH29SmokeTest {
    @Test
    public void chat_opens_and_sends() throws Exception {
        UserSession session = new UserSession();
        session.account = "fb_9001";
        session.uid = 42L;
        SessionManager.login(session);
        MessageMetaData.Entry entry = new MessageMetaData.Entry();
        entry.uid = "777";
        entry.nickName = "Bob";
        entry.headUrl = "http://x/a.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SamsDetailActivity.class);
        intent.putExtra(SamsDetailActivity.EXTRA_MESSAGE_USER, entry);
        SamsDetailActivity a = Robolectric.buildActivity(SamsDetailActivity.class, intent).setup().get();
        assertFalse(a.isFinishing());
        a.sendMessage("hello there");
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView list = a.findViewById(R.id.lv_more);
        assertNotNull(list.getAdapter());
        System.out.println("ROWS " + list.getAdapter().getCount());
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
