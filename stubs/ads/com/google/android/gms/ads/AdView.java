// Stand-in for AdMob's AdView (Google Mobile Ads), which no registry serves here and which is not rebuilt:
// a plain, empty view that takes the ad's size, unit id and request and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    /**
     * Ignored, unlike AdMob's AdView, which keeps the size.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        // no ad service here: nothing is requested or shown
    }
}
