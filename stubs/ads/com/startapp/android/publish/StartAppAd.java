/* Stand-in for the StartApp ad SDK, which cannot be had here: no ads are shown. */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd implements Ad {

  public StartAppAd(Context context) {
  }

  public void loadAd(AdEventListener listener) {
    listener.onReceiveAd(this);
  }

  public boolean showAd() {
    return false;
  }

  public void onResume() {
  }

  public void onPause() {
  }
}
