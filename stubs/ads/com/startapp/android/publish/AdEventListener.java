/* Stand-in for the StartApp ad SDK, which cannot be had here: no ads are shown. */
package com.startapp.android.publish;

public interface AdEventListener {
  void onReceiveAd(Ad ad);

  void onFailedToReceiveAd(Ad ad);
}
