/*
 * Each test starts with a new user signed in, then taps the drawer's buy-VIP entry, first with
 * billing unpaid and then after IabHelper.setPaidForTest(true). The token ends in
 * System.nanoTime(), so the accounts of different tests never share a token.
 */
package mobi.melvevo.usvpn.core;

import android.app.Activity;

import mobi.melvevo.usvpn.R;
import mobi.melvevo.usvpn.TestApp;
import mobi.melvevo.usvpn.util.IabHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VipTest {
    /**
     * 30 × 24 × 60 × 60 × 1000 = 2,592,000,000, which exceeds the int range, so the product must
     * start from the long literal 30L.
     */
    private static final long THIRTY_DAYS = 30L * 24 * 60 * 60 * 1000;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.prepare();
        activity = TestApp.launch(null);
        TestApp.signIn(activity, Activity.RESULT_OK, TestApp.account("vic", "token-vic-" + System.nanoTime()));
        TestApp.waitFor(() -> activity.getUserManager().isLogin());
    }

    @Test
    public void unpaidPurchaseLeavesTheUserFree() throws Exception {
        activity.findViewById(R.id.drawer_buy_vip).performClick();
        assertEquals("Billing is not available: the purchase was not made", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.getUserManager().isVip());
    }

    @Test
    public void paidPurchaseMakesTheUserVipForThirtyDays() throws Exception {
        IabHelper.setPaidForTest(true);
        activity.findViewById(R.id.drawer_buy_vip).performClick();
        TestApp.waitFor(() -> activity.getUserManager().isVip());
        long span = activity.getUserManager().getUserDetail().getExpireTime()
                - activity.getUserManager().getUserDetail().getCurrentTime();
        // The span from current time to expiry may differ from thirty days by less than one
        // minute.
        assertTrue(Math.abs(span - THIRTY_DAYS) < 60_000);

        // The server remembers it: a later fetch without a purchase keeps the user VIP.
        MainActivity restarted = TestApp.launch(null);
        TestApp.waitFor(() -> restarted.getUserManager().isLogin());
        assertTrue(restarted.getUserManager().isVip());
    }
}
