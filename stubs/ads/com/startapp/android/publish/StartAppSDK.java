/* Stand-in for the StartApp ad SDK, which cannot be had here: no ads are shown. */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

  public static void init(Context context, String appId, boolean returnAds) {
  }
}
