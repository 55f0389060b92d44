// Stand-in for Google Mobile Ads (AdMob), which no registry here serves and which is not rebuilt:
// it keeps the app's ad calls compiling and running, and never shows an ad.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
