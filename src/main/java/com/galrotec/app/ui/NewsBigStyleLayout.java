/*
 * Builds, in code, a vertical white news row: a title of up to two lines, an image 160 dp high
 * cropped to fill the row width, a single-line source text, and a 1 dp grey divider. All side
 * insets share one 10 dp margin, so the title, image and source line up. The three content views
 * are public for the code that binds an item to the row.
 */
package com.galrotec.app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrotec.util.Tools;

import nativesdk.ad.adsdk.modules.activityad.imageloader.widget.BasicLazyLoadImageView;

/**
 * News row for an item with a big image: the title, the image across the row, "date source",
 * then a divider.
 */
public class NewsBigStyleLayout extends LinearLayout {

	private Context mContext;
	public BasicLazyLoadImageView mImageView;
	public TextView mTitleTextView;
	public TextView mSourceTextView;

	public NewsBigStyleLayout(Context context) {
		super(context);
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(0xffffffff);
		initViews();
	}

	private void initViews() {
		// Converted once, so every child's side margin uses the same pixel value.
		int margin = Tools.dip2px(mContext, 10);

		mTitleTextView = new TextView(mContext);
		mTitleTextView.setTextSize(15);
		mTitleTextView.setTextColor(0xff666666);
		mTitleTextView.setMaxLines(2);
		mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
		LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Only 5 dp below the title, so it sits close to the image under it.
		titleLP.setMargins(margin, margin, margin, Tools.dip2px(mContext, 5));
		addView(mTitleTextView, titleLP);

		mImageView = new BasicLazyLoadImageView(mContext);
		// CENTER_CROP fills the fixed 160 dp box whatever the image's aspect ratio, cutting off
		// whatever overflows.
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LinearLayout.LayoutParams imageLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Tools.dip2px(mContext, 160));
		imageLP.leftMargin = margin;
		imageLP.rightMargin = margin;
		addView(mImageView, imageLP);

		mSourceTextView = new TextView(mContext);
		mSourceTextView.setTextSize(11);
		mSourceTextView.setTextColor(0xff999999);
		// Kept to one line; longer text does not wrap.
		mSourceTextView.setSingleLine();
		LinearLayout.LayoutParams sourceLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		sourceLP.setMargins(margin, Tools.dip2px(mContext, 5), margin, margin);
		addView(mSourceTextView, sourceLP);

		View divider = new View(mContext);
		divider.setBackgroundColor(0xffdfdfdf);
		// Added with no margins, so unlike the content above it the divider spans the full row
		// width.
		addView(divider, LayoutParams.MATCH_PARENT, Tools.dip2px(mContext, 1));
	}
}
