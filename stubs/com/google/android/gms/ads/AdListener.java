// Stand-in for Google Mobile Ads (AdMob): the listener the app overrides; the stand-in never calls it.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }
}
