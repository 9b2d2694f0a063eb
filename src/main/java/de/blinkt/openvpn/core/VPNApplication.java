/*
 * Application subclass that stores itself in a static field when the process starts, so static
 * helpers and other classes can reach shared services. onCreate builds the database, applies
 * PRNGFixes, sets up the VPN log cache under the app cache directory and initialises mobile ads
 * with the app id from resources. The Volley request queue, image loader, preferences, user
 * manager and analytics tracker are each created on first request and then reused. getInstance
 * returns null until onCreate has run, so static helpers that go through it must not be called
 * earlier.
 */
package de.blinkt.openvpn.core;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import mobi.melvevo.usvpn.R;
import mobi.melvevo.usvpn.database.ApplicationDatabase;
import mobi.melvevo.usvpn.user.UserManager;

public class VPNApplication extends Application {
    private static VPNApplication mInstance;
    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private ApplicationDatabase database;
    private UserManager userManager;
    private SharedPreferences preferences;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns this value, so it is null before this assignment runs.
        mInstance = this;
        database = new ApplicationDatabase(this);
        PRNGFixes.apply();
        // The VPN log cache is kept in the app's cache directory, which the system may clear.
        VpnStatus.initLogCache(getApplicationContext().getCacheDir());

        MobileAds.initialize(this, getString(R.string.ad_app_id));
    }

    /**
     * Built on first call with the application context, so the queue is not tied to any activity;
     * later calls return the same queue. Unlike getDefaultTracker, this check is not synchronized.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    public ImageLoader getImageLoader() {
        // Called for its side effect: it makes sure mRequestQueue is non-null before it is handed
        // to the ImageLoader below.
        getRequestQueue();
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(this.mRequestQueue, new ImageLoader.ImageCache() {
                // With the default sizeOf, LruCache counts entries, so at most 20 bitmaps keyed by
                // URL are held and the least recently used is evicted first.
                private final LruCache<String, Bitmap> cache = new LruCache<>(20);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    public SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        }
        return preferences;
    }

    public ApplicationDatabase getDatabase() {
        return database;
    }

    public void setDatabase(ApplicationDatabase database) {
        this.database = database;
    }

    public UserManager getUserManager() {
        if (userManager == null) {
            userManager = new UserManager();
        }
        return userManager;
    }

    public void setUserManager(UserManager userManager) {
        this.userManager = userManager;
    }

    /**
     * Reads ANDROID_ID through the singleton, so it throws a NullPointerException if called before
     * onCreate has set mInstance.
     */
    public static String getUUID() {
        return Settings.Secure.getString(VPNApplication.getInstance().getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Return API level, device, model and product joined by '|'
     *
     * @return device detail
     */
    public static String getDeviceDetail() {
        //device info
        int apiVersion = Build.VERSION.SDK_INT;
        String deviceName = Build.DEVICE;
        String deviceModel = Build.MODEL;
        String productName = Build.PRODUCT;
        // For example, API 28, device "dev", model "m1" and product "p1" give "28|dev|m1|p1".
        return String.valueOf(apiVersion) + "|" + deviceName + "|" + deviceModel + "|"
                + productName;
    }

    /**
     * Synchronized so that concurrent first calls create and keep a single tracker.
     */
    public synchronized FirebaseAnalytics getDefaultTracker() {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
        return mFirebaseAnalytics;
    }

    /**
     * The lock only guards a read of the field. The result is null before onCreate.
     */
    public static synchronized VPNApplication getInstance() {
        return mInstance;
    }

}
