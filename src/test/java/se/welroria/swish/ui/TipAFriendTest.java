/*
 * Opens the tip screen from a logged-in home and checks that its share button starts a view intent
 * with the SMS MIME type and the tip text as sms_body. HomeTest.freshProcess runs first, so state
 * from other tests does not carry over.
 */
package se.welroria.swish.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import se.welroria.swish.AppDriver;
import se.welroria.swish.R;

/** Tip a friend: the home screen's tip button, then the share button hands a text message to the SMS app. */
@RunWith(RobolectricTestRunner.class)
public class TipAFriendTest {
    @Before
    public void setUp() {
        HomeTest.freshProcess();
    }

    @Test
    public void shareStartsTheSmsAppWithTheTip() {
        MobilePaymentsActivity home = AppDriver.activateAndLogIn("0703334445");
        // Home takes no tap in the half second after login.
        AppDriver.pause(600);
        home.findViewById(R.id.btnTip).performClick();
        // The tip screen is built from the intent the home button started.
        TipAFriendActivity tip = AppDriver.open(shadowOf(home).getNextStartedActivity());
        assertTrue(AppDriver.screen(tip).contains(tip.getString(R.string.TipAFriend_Title)));
        tip.findViewById(R.id.btnTip).performClick();
        Intent sms = shadowOf(tip).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // This MIME type with ACTION_VIEW addresses the messaging app, with the text in the
        // "sms_body" extra.
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals(tip.getString(R.string.TipAFriend_TipSMSMessage), sms.getStringExtra("sms_body"));
    }
}
