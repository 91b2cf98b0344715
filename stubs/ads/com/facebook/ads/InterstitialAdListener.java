/* Stand-in for the Facebook Audience Network SDK, which cannot be had here: no ads are shown. */
package com.facebook.ads;

public interface InterstitialAdListener {
  void onAdClicked(Ad ad);

  void onAdLoaded(Ad ad);

  void onError(Ad ad, AdError adError);

  void onInterstitialDisplayed(Ad ad);

  void onInterstitialDismissed(Ad ad);
}
