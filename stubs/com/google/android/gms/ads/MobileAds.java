/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves. It serves blank
 * ads at once and makes no network call, so that the app's own ad code runs.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    /** No ad adapters are present, so the status map is empty. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(Collections::emptyMap);
    }
}
