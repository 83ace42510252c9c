/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves. It serves blank
 * ads at once and makes no network call, so that the app's own ad code runs.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
