package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad sizes.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
