package nativesdk.ad.adsdk.modules.activityad.imageloader.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.galrotec.net.HttpTools;

import nativesdk.ad.adsdk.libs.task.PoolAsyncTask;

/**
 * An ImageView that fetches the image of a URL off the main thread and shows it. Only the image
 * of the URL asked for last is shown, so a recycled row never keeps its previous image.
 */
public class BasicLazyLoadImageView extends ImageView {

    private String mUrl;

    public BasicLazyLoadImageView(Context context) {
        super(context);
    }

    public void requestDisplayURL(final String url) {
        mUrl = url;
        setImageDrawable(null);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new PoolAsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                byte[] data = HttpTools.httpGetBytes(url);
                return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null && url.equals(mUrl)) {
                    setImageBitmap(bitmap);
                }
            }
        }.execute();
    }
}
