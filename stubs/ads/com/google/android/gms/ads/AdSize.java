// Stand-in for AdMob's AdSize (Google Mobile Ads): only the banner size that the app asks for.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * Holds no dimensions, unlike AdMob's 320 by 50 BANNER.
     */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
