/*
 * A started service that handles action intents for two reminders: a daily notice while the VPN
 * stays off, and a warning when a VIP account expires. Stopping the VPN sets a repeating alarm
 * that sends ACTION_SHOW_NOTIFICATION back here once a day. That action calls
 * addIdleTimeConnectVPN and posts a custom notification showing the returned count; its button
 * sends ACTION_PROTECT_NOTIFICATION. Starting the VPN, cancelling or protecting resets the count
 * and removes the notification and the alarm. A separate one-shot alarm sends
 * ACTION_SHOW_EXPIRE_NOTIFICATION at the VIP expiry, which disconnects an active VPN and posts an
 * expiry notice.
 */
package mobi.melvevo.usvpn.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import de.blinkt.openvpn.core.VPNApplication;
import de.blinkt.openvpn.core.VpnStatus;

import java.text.DateFormat;
import java.util.Date;

import mobi.melvevo.usvpn.R;
import mobi.melvevo.usvpn.connect.DisconnectVPN;
import mobi.melvevo.usvpn.core.AppTracker;
import mobi.melvevo.usvpn.core.MainActivity;
import mobi.melvevo.usvpn.user.UserManager;

public class IdleNotification extends Service{

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms; the int product stays below Integer.MAX_VALUE before it
     * is widened to long.
     */
    private static final long DURATION_ONE_DAY = 24 * 60 * 60 * 1000;
    /**
     * The two IDs differ, so the idle and expiry notifications can be shown together, and
     * cancelNotification removes only the idle one.
     */
    public static final int IDLE_NOTIFICATION_ID = 3365;
    public static final int EXPIRE_NOTIFICATION_ID = 6591;

    public static final String ACTION_SHOW_NOTIFICATION = "mobi.melvevo.usvpn.notification.action.shownotification";
    public static final String ACTION_START_COUNTDOWN_EXPIRE = "mobi.melvevo.usvpn.notification.action.COUNTDOWN_EXPIRION";
    public static final String ACTION_SHOW_EXPIRE_NOTIFICATION = "mobi.melvevo.usvpn.notification.action.EXPIRED_NOTIFICATION";
    public static final String ACTION_CANCEL_NOTIFICATION = "mobi.melvevo.usvpn.notification.action.cancelnotification";
    public static final String ACTION_PROTECT_NOTIFICATION = "mobi.melvevo.usvpn.notification.action.protectnotification";
    public static final String ACTION_START_CONNECT_VPN = "mobi.melvevo.usvpn.notification.action.startconnect";
    public static final String ACTION_STOP_CONNECT_VPN = "mobi.melvevo.usvpn.notification.action.stopconnect";

    NotificationManager notificationManager;
    NotificationCompat.Builder notifiBuilder;
    RemoteViews remoteviews;

    /**
     * Only held in memory, so a restarted service starts at false and idleConnect sets the alarm
     * again; an equal PendingIntent with FLAG_UPDATE_CURRENT makes that replace the earlier alarm
     * rather than add one.
     */
    private boolean isAlarming = false;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY service restarted by the system receives a null intent, and nothing is
        // done for it.
        if (intent == null)
            return START_STICKY;
        String action = intent.getAction();
        if (action == null)
            return START_STICKY;
        AppTracker.log(this, "Idle Notification Action : " + action);
        // An unrecognised action falls through and only keeps the service sticky.
        switch (action){
            case ACTION_START_CONNECT_VPN:
                cancelNotification();
                break;
            case ACTION_STOP_CONNECT_VPN:
                idleConnect();
                break;
            case ACTION_SHOW_NOTIFICATION:
                showNotification();
                break;
            case ACTION_PROTECT_NOTIFICATION:
                protectNotification();
                break;
            case ACTION_CANCEL_NOTIFICATION:
                cancelNotification();
                break;
            case ACTION_START_COUNTDOWN_EXPIRE:
                startCountDownExpire();
                break;
            case ACTION_SHOW_EXPIRE_NOTIFICATION:
                showExpireNotification();
                break;
        }
        return START_STICKY;
    }

    private void idleConnect(){
        // Skips a second stop while the daily alarm is already set for this instance.
        if (isAlarming)
            return;
        AppTracker.log(this, "idle Connect");
        isAlarming = true;

        // Set Alarm
        Intent notifyIntent = new Intent(getApplicationContext(), IdleNotification.class);
        notifyIntent.setAction(ACTION_SHOW_NOTIFICATION);
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0,
                notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake a sleeping device; the first firing comes one day after
        // now and then every day. For example, elapsedRealtime 1,000,000 gives a first trigger at
        // 87,400,000.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + DURATION_ONE_DAY,
                DURATION_ONE_DAY, pendingIntent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void showNotification(){
        UserManager userManager = VPNApplication.getInstance().getUserManager();
        // Called before the preference check, so the count advances even when the notification is
        // turned off.
        int days = userManager.addIdleTimeConnectVPN();
        // The preference defaults to true, so the notice is shown until the user turns it off.
        if (!VPNApplication.getInstance().getPreferences().getBoolean(UserManager.TAG_NOTIFICATION_IDLE, true)){
            return;
        }
        AppTracker.log(this, "show Notification at time : " +
                DateFormat.getTimeInstance().format(new Date()));
        if (notificationManager == null){
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteviews = new RemoteViews(getPackageName(), R.layout.layout_notification);

        notifiBuilder = new NotificationCompat.Builder(this);
        notifiBuilder.setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(pIntent)
                .setAutoCancel(true)
                .setContent(remoteviews);
        Intent disintent = new Intent(this, IdleNotification.class);
        disintent.setAction(ACTION_PROTECT_NOTIFICATION);
        // The protect button gets a fresh service PendingIntent; tapping it runs
        // protectNotification, which clears the reminder and opens MainActivity.
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, disintent, PendingIntent.FLAG_CANCEL_CURRENT);

        remoteviews.setOnClickPendingIntent(R.id.notification_protect, pendingIntent);
        // The value returned by addIdleTimeConnectVPN fills the placeholder in the description
        // string.
        remoteviews.setTextViewText(R.id.notification_text,
                getString(R.string.notification_idle_description, days));
        notificationManager.notify(IDLE_NOTIFICATION_ID, notifiBuilder.build());
    }

    private void cancelNotification() {
        // Resetting the counter and isAlarming here means the next VPN stop starts a new daily
        // alarm with a count built up from zero.
        VPNApplication.getInstance().getUserManager().removeIdleTimeConnectVPN();

        isAlarming = false;

        // A reminder posted before the process restarted is cancelled too.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        AppTracker.log(this, "cancel Notification");
        notificationManager.cancel(IDLE_NOTIFICATION_ID);

        // Rebuilds the intent idleConnect scheduled (same action, request code 0) to pass to
        // AlarmManager.cancel.
        Intent notifyIntent = new Intent(getApplicationContext(), IdleNotification.class);
        notifyIntent.setAction(ACTION_SHOW_NOTIFICATION);
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0,
                notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    private void protectNotification() {
        cancelNotification();
        AppTracker.log(this, "protect Notification");
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("direct", 3);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void startCountDownExpire() {
        UserManager userManager = VPNApplication.getInstance().getUserManager();
        // Only users whose data is valid and who are VIP get an expiry countdown.
        if (!userManager.isUserDataValid() || !userManager.isVip()) {
            return;
        }

        Intent intent = new Intent(getApplicationContext(), IdleNotification.class);
        intent.setAction(ACTION_SHOW_EXPIRE_NOTIFICATION);
        // FLAG_NO_CREATE returns an existing matching PendingIntent or null; an existing one is
        // cancelled so a running countdown is replaced instead of kept.
        PendingIntent pIntent = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_NO_CREATE);
        if (pIntent != null) {
            AppTracker.log(this, "cancel Current Countdown");
            pIntent.cancel();
        }
        pIntent = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        // The remaining time is expire time minus current time from the user detail, which the
        // alarm treats as milliseconds; for example, 1,000,000 and 400,000 trigger 600,000 ms from
        // now. A result of zero or less puts the trigger in the past, so AlarmManager delivers it
        // immediately.
        final long startTriggerTime = userManager.getUserDetail().getExpireTime() - userManager.getUserDetail().getCurrentTime();
        AppTracker.log(this, "start Cowndown : " + startTriggerTime);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + startTriggerTime,
                pIntent);
    }

    private void showExpireNotification() {
        // An active VPN is stopped through the DisconnectVPN activity with silent_disconnect set
        // before the notice is posted.
        if (VpnStatus.isVPNActive()){
            AppTracker.log(this, "Expired VIP. Dissconnect VPN.");
            Intent intent = new Intent(this, DisconnectVPN.class);
            intent.putExtra("silent_disconnect", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentIntent(pIntent)
                .setAutoCancel(true)
                .setSound(sound)
                .setContentTitle(getResources().getString(R.string.vip_expire_title))
                .setContentText(getResources().getString(R.string.vip_expire_content));
        // The default notification sound is set on this notice, which the idle reminder does not
        // have, and tapping it opens MainActivity.
        mNotifyMgr.notify(EXPIRE_NOTIFICATION_ID, mBuilder.build());
    }
}
