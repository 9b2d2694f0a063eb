/*
 * Robolectric unit tests for helpers: the application table, day counting and VIP state, AES with
 * hex conversion, link building and resource fallbacks. Each test feeds known input and checks the
 * exact result, including the edge cases.
 */
package mobi.melvevo.usvpn;

import android.content.Context;

import com.google.gson.Gson;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import mobi.melvevo.usvpn.crypto.AESCrypt;
import mobi.melvevo.usvpn.database.ApplicationHelper;
import mobi.melvevo.usvpn.database.ApplicationObject;
import mobi.melvevo.usvpn.database.LocationObject;
import mobi.melvevo.usvpn.database.UserObject;
import mobi.melvevo.usvpn.request.RequestLink;
import mobi.melvevo.usvpn.user.UserManager;
import mobi.melvevo.usvpn.util.ResourceUtil;
import mobi.melvevo.usvpn.util.TimerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * Milliseconds in a day, 86 400 000, which still fits in int arithmetic before the widening to
     * long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000;
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * LocationDetail has no setters, so test values are made by parsing JSON.
     */
    private static LocationObject.LocationDetail location(String json) {
        return new Gson().fromJson(json, LocationObject.LocationDetail.class);
    }

    @Test
    public void applicationTableAddsFindsUpdatesAndRemoves() {
        long us = ApplicationHelper.addApp(context, "app.us", location("{countryShort:'US',countryLong:'United States'}"));
        long de = ApplicationHelper.addApp(context, "app.de", location("{countryShort:'DE',countryLong:'Germany'}"));
        assertEquals("United States", ApplicationHelper.getApp(context, us).getCountryLong());
        // An id that was never added returns null, not an empty object.
        assertNull(ApplicationHelper.getApp(context, 999));
        assertEquals(2, ApplicationHelper.getListApp(context).size());
        List<String> german = new ArrayList<>();
        for (ApplicationObject app : ApplicationHelper.getListApp(context, "DE")) {
            german.add(app.getPackageName());
        }
        assertEquals(1, german.size());
        assertEquals("app.de", german.get(0));

        ApplicationObject moved = ApplicationHelper.getApp(context, de);
        moved.setCountryShort("FR");
        // updateApp reports the number of rows changed; after the move to FR, the DE query is
        // empty.
        assertEquals(1, ApplicationHelper.updateApp(context, moved));
        assertTrue(ApplicationHelper.getListApp(context, "DE").isEmpty());
        // removeApp takes an int, so the long id from addApp is narrowed.
        assertEquals(1, ApplicationHelper.removeApp(context, (int) us));
        assertEquals(1, ApplicationHelper.getListApp(context).size());
    }

    private static UserManager userWithSpan(long span) {
        UserManager userManager = new UserManager();
        // expiretime minus currenttime equals span, so span is exactly the time left.
        userManager.onFetchDataCompleted(new Gson().fromJson(
                "{isvip:1,expiretime:" + (1000 + span) + ",currenttime:1000}", UserObject.UserData.UserDetail.class));
        return userManager;
    }

    @Test
    public void timerRoundsDaysUpAndNeverBelowOne() {
        // 2.5 days left rounds up to 3.
        assertEquals(3, TimerUtil.daysLeft(userWithSpan(2 * DAY + DAY / 2)));
        // Zero time left, and a UserManager with no data at all, both still count as 1 day.
        assertEquals(1, TimerUtil.daysLeft(userWithSpan(0)));
        assertEquals(1, TimerUtil.daysLeft(new UserManager()));
        assertTrue(TimerUtil.isTimeLoginValid(userWithSpan(DAY)));
        // isvip is 1 in every case here, yet zero time left makes isVip false, so VIP also depends
        // on the time left.
        assertTrue(userWithSpan(DAY).isVip());
        assertFalse(TimerUtil.isTimeLoginValid(userWithSpan(0)));
        assertFalse(userWithSpan(0).isVip());
    }

    @Test
    public void aesRoundTripsAndCutsOrPadsThePassword() throws Exception {
        // A 20-character password decrypts with its first 16 characters, so longer passwords are
        // cut to 16.
        String cipher = AESCrypt.encrypt("abcdefghijklmnopqrst", "uuid=1&packageName=mobi.melvevo.usvpn");
        assertEquals("uuid=1&packageName=mobi.melvevo.usvpn", AESCrypt.decrypt("abcdefghijklmnop", cipher));
        // "abc" followed by thirteen '0' characters decrypts, so short passwords are padded with
        // '0' to 16.
        assertEquals("short", AESCrypt.decrypt("abc0000000000000", AESCrypt.encrypt("abc", "short")));
        try {
            // A wrong key may throw on the padding or return other text; either outcome passes.
            assertFalse("short".equals(AESCrypt.decrypt("abd", AESCrypt.encrypt("abc", "short"))));
        } catch (GeneralSecurityException expected) {
            // a wrong key usually breaks the padding
        }
        // byteToHex writes lowercase: -1 becomes ff and -128 becomes 80. hexToBytes accepts mixed
        // case.
        assertEquals("00ff7f80", AESCrypt.byteToHex(new byte[]{0, -1, 127, -128}));
        assertArrayEquals(new byte[]{0, -1, 127, -128}, AESCrypt.hexToBytes("00FF7f80".toCharArray()));
    }

    @Test
    public void requestLinkBuildsWithOrWithoutParameters() {
        // With no parameters the link is unchanged, trailing '?' included; one put adds key=value
        // with no '&'.
        assertEquals("http://host/feedback?", new RequestLink("http://host/feedback?").build());
        assertEquals("http://host/feedback?email=a", new RequestLink("http://host/feedback?").put("email", "a").build());
    }

    @Test
    public void resourcesFallBackToTheirPlaceholders() {
        // An unknown country gets the placeholder flag, and location index 7 falls back to the
        // first map.
        assertEquals(R.drawable.ic_flag_a_placeholder, ResourceUtil.getFlagFromCountryShort(context, "ZZ"));
        assertEquals(R.drawable.background_wm_0, ResourceUtil.getMapFromLocationIndex(context, 7));
    }
}
