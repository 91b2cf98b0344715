/* Stand-in for the Facebook Audience Network SDK, which cannot be had here: no ads are shown. */
package com.facebook.ads;

public class AdError {
}
