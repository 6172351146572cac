/*
 * Shows a single network banner ad that opens its click URL in a browser when tapped. inflateAd
 * adds an image view to the inner layout and starts an AdLoadMdspTask through loadDspAd. Its
 * listener checks the fetched data, shows the image, wires the click and passes the beacon URLs to
 * the caller's DspNativeResult. showAd and hideAd toggle only the inner layout, which inflateAd
 * leaves hidden.
 */
package nativesdk.ad.adsdkcore.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import nativesdk.ad.adsdk.common.network.data.FetchMdspNativeResult;
import nativesdk.ad.adsdk.common.utils.Utils;
import nativesdk.ad.adsdk.modules.activityad.imageloader.widget.BasicLazyLoadImageView;
import nativesdk.ad.adsdkcore.task.AdLoadMdspTask;
import nativesdk.ad.adsdkcore.task.AdLoadMdspTaskListener;
import nativesdk.ad.adsdkcore.task.DspNativeResult;

public class MdspAdView extends LinearLayout{

    private BasicLazyLoadImageView mImageView;
    private RelativeLayout mainLayout;

    private AdLoadMdspTask mLoaderTask;
    private Context mContext;

    public MdspAdView(Context context) {
        super(context);
        if(context != null){
            mContext = context;
            init();
        }
    }

    /**
     * This constructor does not build the inner layout, so showAd, hideAd and inflateAd do nothing
     * on views created through it.
     */
    public MdspAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init() {
        mainLayout = new RelativeLayout(mContext);
        addView(mainLayout,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void showAd(){
        if(mainLayout != null){
            mainLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideAd(){
        if(mainLayout != null){
            mainLayout.setVisibility(View.GONE);
        }
    }


    public void inflateAd(final DspNativeResult listener){

        // Each call adds a new image view; mImageView then refers to the latest one, which the
        // load's callbacks use.
        if(mainLayout != null){
            mImageView = new BasicLazyLoadImageView(mContext);

            RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
                    Utils.dp2px(mContext, 320),
                    Utils.dp2px(mContext, 50));

            imageViewParams.setMargins(0, Utils.dp2px(mContext, 15), 0,Utils.dp2px(mContext, 15));

            imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Any exception from adding the view is swallowed, and the load still starts.
            try{
                mainLayout.addView(mImageView, imageViewParams);
            }catch(Exception e){
            }

            // The inner layout stays hidden until showAd is called; a successful load makes this
            // outer view visible, not the inner layout.
            mainLayout.setVisibility(View.GONE);
            loadDspAd(new AdLoadMdspTaskListener() {

                @Override
                public void onLoadDspAdSuccess(final FetchMdspNativeResult data) {
                    // Success needs at least one beacon URL and non-empty click and image URLs;
                    // anything else is reported to the caller as a failure.
                    if(data.beaconUrl.size() > 0 && !data.clickurl.isEmpty() && !data.imageUrl.isEmpty()){
                        setVisibility(View.VISIBLE);
                        mImageView.requestDisplayURL(data.imageUrl);
                        mImageView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(data.clickurl));
                                // NEW_TASK is required because mContext need not be an Activity,
                                // and starting an activity from a non-Activity context needs this
                                // flag.
                                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(browserIntent);
                            }
                        });
                        if(listener != null){
                            listener.onDspAdLoaded(data.beaconUrl);
                        }

                    }else if(listener != null){
                        listener.onDspAdFail();
                    }
                }

                @Override
                public void onLoadDspAdListFail(Error error) {
                    if(listener != null){
                        listener.onDspAdFail();
                    }
                }

            });


        }
    }

    private void loadDspAd(AdLoadMdspTaskListener listener) {
        if (listener != null) {
            // A load that is still running is cancelled before the new one starts, so only the
            // latest task can show its result; the cancelled task reports failure to its own
            // listener through onCancelled.
            if (mLoaderTask != null && mLoaderTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                mLoaderTask.cancel(true);
            }
            mLoaderTask = new AdLoadMdspTask(mContext, listener);
            mLoaderTask.execute();
        }
    }
}
