// Stand-in for the Facebook Audience Network SDK, which is an ad service and not served; see README.
package com.facebook.ads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * A native ad that a caller hands the stand-in to serve (see NativeAdsManager.fill).
 */
public class NativeAd implements Ad {

    public enum MediaCacheFlag {
        ALL
    }

    public static class Image {
        private final String mUrl;

        Image(String url) {
            mUrl = url;
        }

        public String getUrl() {
            return mUrl;
        }
    }

    private final String mTitle;
    private final String mBody;
    private final Image mIcon;
    private final String mCallToAction;
    private final String mClickUrl;

    public NativeAd(String title, String body, String iconUrl, String callToAction, String clickUrl) {
        mTitle = title;
        mBody = body;
        mIcon = new Image(iconUrl);
        mCallToAction = callToAction;
        mClickUrl = clickUrl;
    }

    public String getAdTitle() {
        return mTitle;
    }

    public String getAdBody() {
        return mBody;
    }

    public Image getAdIcon() {
        return mIcon;
    }

    public String getAdCallToAction() {
        return mCallToAction;
    }

    /**
     * A tap on the view opens the ad's target.
     */
    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mClickUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getContext().startActivity(intent);
            }
        });
    }
}
