/*
 * Builds, in code, a list row that shows one ad: an icon on the left, a column with title and
 * description, and an install label on the right. The constructor creates the views once, and
 * setAdInfo fills them from an AdInfo, so one row can be reused for different ads.
 */
package nativesdk.ad.adsdkcore.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import nativesdk.ad.adsdk.common.utils.Utils;
import nativesdk.ad.adsdk.modules.activityad.imageloader.widget.BasicLazyLoadImageView;
import nativesdk.ad.adsdkcore.database.AdInfo;

public class AdListViewItem extends LinearLayout{


    private LinearLayout mainLinearLayout;
    private AdInfo mAdInfo;
    private BasicLazyLoadImageView mIcon;
    private TextView mName;
    private TextView mDescription;
    private Button mInstallButton;

    public AdListViewItem(Context context) {
        super(context);
        // With a null context no child views exist, and setAdInfo then does nothing.
        if(context != null)
            initViews(context);
    }

    private void initViews(Context context){
        mainLinearLayout = new LinearLayout(context);

        LayoutParams mainLinearlayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mainLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        addView(mainLinearLayout,mainLinearlayoutParams);

        mIcon = new BasicLazyLoadImageView(context);
        // Fixed 60 dp square icon with 10 dp top, bottom and left margins; Utils.dp2px turns the
        // dp values into pixels.
        LayoutParams iconLayoutParams = new LayoutParams(Utils.dp2px(context, 60), Utils.dp2px(context, 60));
        iconLayoutParams.topMargin = Utils.dp2px(context, 10);
        iconLayoutParams.bottomMargin = Utils.dp2px(context, 10);
        iconLayoutParams.leftMargin = Utils.dp2px(context, 10);

        mainLinearLayout.addView(mIcon, iconLayoutParams);

        LinearLayout textLayout = new LinearLayout(context);
        // A width of 0 plus a weight makes the text column and the button split, in the ratio 9 to
        // 4, the space left after the icon and all margins. For a 360 dp row, 360 - 70 (icon and
        // its margin) - 20 (text margins) - 20 (button margins) = 250 dp, so the text gets about
        // 173 dp and the button about 77 dp.
        LayoutParams textLayoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        textLayoutParams.weight = 9;
        textLayoutParams.setMargins(Utils.dp2px(context, 10), Utils.dp2px(context, 10), Utils.dp2px(context, 10), Utils.dp2px(context, 10));

        textLayout.setOrientation(LinearLayout.VERTICAL);

        mainLinearLayout.addView(textLayout, textLayoutParams);
        mainLinearLayout.setBackgroundColor(Color.parseColor("#fffdfc"));

        mName = new TextView(context);
        LayoutParams nameLayoutParams = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameLayoutParams.topMargin = 0;
        mName.setTextSize(14);
        mName.setTextColor(Color.BLACK);
        // The title is held to one line and the description to two, both ending in an ellipsis, so
        // long text does not stretch the row.
        mName.setMaxLines(1);
        mName.setEllipsize(TextUtils.TruncateAt.END);
        textLayout.addView(mName, nameLayoutParams);

        mDescription = new TextView(context);
        LayoutParams descripLayoutParams = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descripLayoutParams.topMargin = Utils.dp2px(context, 5);
        mDescription.setTextColor(Color.GRAY);
        mDescription.setTextSize(11);
        mDescription.setMaxLines(2);
        mDescription.setEllipsize(TextUtils.TruncateAt.END);
        textLayout.addView(mDescription, descripLayoutParams);

        mInstallButton = new Button(context);
        LayoutParams buttonLayoutParams = new LayoutParams(0, Utils.dp2px(context,40));
        buttonLayoutParams.setMargins(Utils.dp2px(context, 5), 0,
                Utils.dp2px(context, 15), 0);
        buttonLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        buttonLayoutParams.weight = 4;

        mInstallButton.setText("INSTALL");
        mInstallButton.setTextSize(12);
        mInstallButton.setTextColor(Color.parseColor("#09BE16"));
        // The button is neither focusable nor clickable, so touches fall through to the row; a
        // focusable child in a ListView row would keep the row's own item click from firing.
        mInstallButton.setFocusable(false);
        mInstallButton.setClickable(false);
        WidgetUtil.setBackgroundPictureForView(context, mInstallButton,"adress_button_type1.png");

        mainLinearLayout.addView(mInstallButton,buttonLayoutParams);
    }




    /**
     * adInfo must be non-null; the icon is requested by URL through the lazy image view, and the
     * title and description are set directly.
     */
    public void setAdInfo(AdInfo adInfo){
        if(mainLinearLayout != null){
            mAdInfo = adInfo;

            mIcon.requestDisplayURL(mAdInfo.icon);
            mName.setText(adInfo.title);
            mDescription.setText(adInfo.description);
        }

    }
}
