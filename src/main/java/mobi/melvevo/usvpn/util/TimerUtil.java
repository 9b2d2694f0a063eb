/*
 * Measures VPN usage time with a start, pause and resume stopwatch, and computes subscription
 * expiry from a user's fetched detail and its last fetch time.
 */
package mobi.melvevo.usvpn.util;

import mobi.melvevo.usvpn.user.UserManager;

public class TimerUtil {
    private long lastCheckTime;

    private long sumTime = 0;

    // Start the Timer to check the time use VPN
    public void startCheck(){
        lastCheckTime = System.currentTimeMillis();
    }

    /**
     * Adds the span since the last start to sumTime.
     */
    public void pauseCheck(){
        // Each pause should follow a start or resume so that stopCheck measures from a real start
        // time.
        sumTime += stopCheck();
        lastCheckTime = 0;
    }

    public void resumeCheck(){
        startCheck();
    }

    public long stopCheck(){
        return System.currentTimeMillis() - lastCheckTime;
    }

    public long totalTime(){
        return sumTime;
    }

    public static int daysLeft(UserManager userManager){
        long offsetLoginTime = System.currentTimeMillis() - userManager.getLastRequestTime();
        long timeLeft = 0;
        try {
            timeLeft = userManager.getUserDetail().getExpireTime() - userManager.getUserDetail().getCurrentTime();
        } catch (Exception e){
            timeLeft = 0;
        }
        // Example: 3 days left at fetch and 1.5 days elapsed since then gives 1.5 days, rounded up
        // to 2; anything below one day, including a missing detail, reports 1.
        int ret = (int) Math.ceil(( timeLeft - offsetLoginTime) * 1.0f / (3600*24*1000));
        if(ret < 1)
            return 1;
        return ret;
    }


    public static boolean isTimeLoginValid(UserManager userManager){
        long offsetLoginTime = System.currentTimeMillis() - userManager.getLastRequestTime();
        long timeLeft = 0;
        try {
            timeLeft = userManager.getUserDetail().getExpireTime() - userManager.getUserDetail().getCurrentTime();
        } catch (Exception e){
            timeLeft = 0;
        }
        // A missing detail is caught as timeLeft 0, which makes this false whenever the fetch time
        // is in the past.
        return offsetLoginTime < timeLeft;
    }
}
