/*
 * Checks PayActivity for a logged-in user in one pass. The invite code shown must come from the
 * cached user, and a long click must copy it to the clipboard with a toast. The share item must
 * start a chooser that wraps a send intent, and the pay button must start PayListActivity. Started
 * intents are read in order from the activity's shadow, so each check consumes the intent its own
 * tap started.
 */
package com.here.mobile;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.here.mobile.activity.PayActivity;
import com.here.mobile.activity.PayListActivity;
import com.here.mobile.model.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pay screen's invite code, its copy, the share and the way to the packs.
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void showsAndCopiesTheInviteCodeSharesAndOpensThePacks() throws Exception {
        User user = support.login("13800000006");
        PayActivity a = Robolectric.buildActivity(PayActivity.class).setup().get();
        TextView code = a.findViewById(R.id.tv_invite_code);
        assertEquals(user.getInvite_code(), code.getText().toString());

        code.performLongClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(user.getInvite_code(), clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("邀请码复制成功", TestSupport.lastToast());

        a.findViewById(R.id.tv_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT, so the inner action is read from
        // there.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        a.findViewById(R.id.btn_pay).performClick();
        assertEquals(PayListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
