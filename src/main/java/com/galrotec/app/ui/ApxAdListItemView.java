/*
 * Builds, in code, a horizontal row that centres its children vertically: a square image scaled to
 * fill 55 dp on each side, and a title of up to two lines that takes the remaining width. Both
 * views are public so the code binding an ad can set the icon and the title.
 */
package com.galrotec.app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrotec.util.Tools;

import nativesdk.ad.adsdk.modules.activityad.imageloader.widget.BasicLazyLoadImageView;

/**
 * One item of the detail screen's ad strip: the ad's icon beside its title.
 */
public class ApxAdListItemView extends LinearLayout {

	private Context mContext;
	public BasicLazyLoadImageView mImageView;
	public TextView mTitleTextView;

	public ApxAdListItemView(Context context) {
		super(context);
		mContext = context;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		initViews();
	}

	private void initViews() {
		mImageView = new BasicLazyLoadImageView(mContext);
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// At density 2.0, 55 dp becomes (int)(55 * 2 + 0.5) = 110 px on each side.
		LinearLayout.LayoutParams imageLP = new LinearLayout.LayoutParams(Tools.dip2px(mContext, 55), Tools.dip2px(mContext, 55));
		imageLP.leftMargin = Tools.dip2px(mContext, 15);
		imageLP.rightMargin = Tools.dip2px(mContext, 10);
		addView(mImageView, imageLP);

		mTitleTextView = new TextView(mContext);
		mTitleTextView.setTextSize(15);
		mTitleTextView.setTextColor(0xff666666);
		mTitleTextView.setMaxLines(2);
		mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
		// Width 0 with weight 1 gives the title all the width left after the icon and its margins;
		// the 30 dp right margin keeps the text off the row's end.
		LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		titleLP.weight = 1;
		titleLP.rightMargin = Tools.dip2px(mContext, 30);
		addView(mTitleTextView, titleLP);
	}
}
