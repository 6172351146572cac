// Stand-in for the Facebook Audience Network SDK, which is an ad service and not served; see README.
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
