/*
 * Exercises the IdleNotification service directly: tests hand it Intents through onStartCommand,
 * then read the alarms it schedules and the notifications it posts. fire triggers an alarm and
 * passes each service Intent that results back to the same service object, since Robolectric
 * records started services instead of delivering them. The idle reminder counts days from a VPN
 * stop and is silenced by the notification_idle preference or by connecting. The VIP countdown
 * runs only for a paid account and ends in a disconnect plus the expiry notification.
 */
package mobi.melvevo.usvpn.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import de.blinkt.openvpn.core.VPNApplication;
import de.blinkt.openvpn.core.VpnStatus;

import mobi.melvevo.usvpn.R;
import mobi.melvevo.usvpn.TestApp;
import mobi.melvevo.usvpn.connect.DisconnectVPN;
import mobi.melvevo.usvpn.core.MainActivity;
import mobi.melvevo.usvpn.util.IabHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IdleNotificationTest {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 fits in an int before it widens to long. Products with this
     * long field, such as 30 * ONE_DAY, are computed as long.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;
    private Application app;
    private IdleNotification service;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        TestApp.prepare();
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(IdleNotification.class);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Hands the service each Intent started for it, as Android does.
     */
    private void deliverStartedServices() {
        // Loops until the started-service queue is empty, so Intents the service starts while
        // handling one are handled in the same loop.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            service.onStartCommand(intent, 0, 1);
        }
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        alarms.fireAlarm(alarm);
        deliverStartedServices();
    }

    @Test
    public void idleReminderCountsDaysAndProtectOpensTheMainScreen() {
        // Stopping the VPN starts the reminder: an alarm repeating daily, first due one day from
        // now on the elapsed-realtime clock.
        service.onStartCommand(new Intent(IdleNotification.ACTION_STOP_CONNECT_VPN), 0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(ONE_DAY, alarm.getIntervalMs());
        assertEquals(SystemClock.elapsedRealtime() + ONE_DAY, alarm.getTriggerAtMs());

        // After two firings the text must be the idle description formatted with 2, so each firing
        // adds one day to the count.
        fire(alarm);
        fire(alarms.peekNextScheduledAlarm());
        Notification notification = shadowOf(notifications).getNotification(IdleNotification.IDLE_NOTIFICATION_ID);
        // contentView is a RemoteViews; applying it inflates real views, so the text can be read
        // and the protect button clicked.
        View view = notification.contentView.apply(app, null);
        assertEquals(app.getString(R.string.notification_idle_description, 2),
                ((TextView) view.findViewById(R.id.notification_text)).getText().toString());

        // The click is expected to arrive as a service Intent, so it must be delivered before the
        // activity launch, the cancelled notification and the empty alarm list can be seen.
        view.findViewById(R.id.notification_protect).performClick();
        deliverStartedServices();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(3, main.getIntExtra("direct", 0));
        assertNull(shadowOf(notifications).getNotification(IdleNotification.IDLE_NOTIFICATION_ID));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void noReminderWithThePreferenceOffAndNoneOnceConnected() {
        // With the preference off, the daily alarm must still be scheduled, since fire needs one
        // to trigger, but triggering it must post nothing.
        VPNApplication.getInstance().getPreferences().edit().putBoolean("notification_idle", false).apply();
        service.onStartCommand(new Intent(IdleNotification.ACTION_STOP_CONNECT_VPN), 0, 1);
        fire(alarms.peekNextScheduledAlarm());
        assertNull(shadowOf(notifications).getNotification(IdleNotification.IDLE_NOTIFICATION_ID));

        service.onStartCommand(new Intent(IdleNotification.ACTION_START_CONNECT_VPN), 0, 1);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void vipCountdownEndsInTheExpiryNotificationWithTheVpnDown() throws Exception {
        MainActivity activity = TestApp.launch(null);
        TestApp.signIn(activity, Activity.RESULT_OK, TestApp.account("vip", "vip-" + System.nanoTime()));
        TestApp.waitFor(() -> activity.getUserManager().isLogin());
        IabHelper.setPaidForTest(true);
        activity.findViewById(R.id.drawer_buy_vip).performClick();
        TestApp.waitFor(() -> activity.getUserManager().isVip());
        // Marks a VPN as started so that the expiry has a connection to bring down. Clearing
        // started services drops the Intents sent by login and purchase, such as the countdown
        // start, so only this test's Intents get delivered.
        VpnStatus.startVPN("remote 127.0.0.1 1194");
        shadowOf(app).clearStartedServices();

        service.onStartCommand(new Intent(IdleNotification.ACTION_START_COUNTDOWN_EXPIRE), 0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm must fall within a minute of 30 × 86,400,000 = 2,592,000,000 ms ahead of now.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - SystemClock.elapsedRealtime() - 30 * ONE_DAY) < 60_000);

        // Earlier launches left activities in the queue; clearing them makes the next started
        // activity the one the alarm opens.
        shadowOf(app).clearNextStartedActivities();
        fire(alarm);
        Intent disconnect = shadowOf(app).getNextStartedActivity();
        assertEquals(DisconnectVPN.class.getName(), disconnect.getComponent().getClassName());
        // Running DisconnectVPN through its lifecycle must stop the VPN and finish the activity
        // without showing a toast.
        Activity disconnectVPN = Robolectric.buildActivity(DisconnectVPN.class, disconnect).setup().get();
        assertFalse(VpnStatus.isVPNActive());
        assertTrue(disconnectVPN.isFinishing());
        assertNull(ShadowToast.getLatestToast());
        Notification expired = shadowOf(notifications).getNotification(IdleNotification.EXPIRE_NOTIFICATION_ID);
        assertEquals(app.getString(R.string.vip_expire_title), shadowOf(expired).getContentTitle().toString());
    }

    @Test
    public void freeUserGetsNoCountdown() throws Exception {
        MainActivity activity = TestApp.launch(null);
        TestApp.signIn(activity, Activity.RESULT_OK, TestApp.account("free", "free-" + System.nanoTime()));
        TestApp.waitFor(() -> activity.getUserManager().isLogin());
        // The action that starts a VIP's countdown must schedule nothing for this account, which
        // has not bought VIP.
        service.onStartCommand(new Intent(IdleNotification.ACTION_START_COUNTDOWN_EXPIRE), 0, 1);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
