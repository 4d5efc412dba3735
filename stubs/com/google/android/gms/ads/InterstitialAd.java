// Stand-in for the ad SDK's InterstitialAd: only a field's type in this app.
package com.google.android.gms.ads;

public class InterstitialAd {
}
