/*
 * Builds, in code, a white news row: a horizontal band holding a 100 by 70 dp thumbnail and a text
 * column of title, source line and content text, then a 1 dp grey divider. The band is at least 90
 * dp high and centres its children vertically, which keeps the thumbnail aligned with short text.
 * createTextView gives the three text views the same end ellipsis, each with its own size, colour
 * and line limit. The views are public for the code that binds an item.
 */
package com.galrotec.app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrotec.util.Tools;

import nativesdk.ad.adsdk.modules.activityad.imageloader.widget.BasicLazyLoadImageView;

/**
 * News row: a thumbnail beside a column of title, "date source" and explain, then a divider.
 */
public class NewsLayout extends LinearLayout {

	private Context mContext;
	public BasicLazyLoadImageView mImageView;
	public TextView mTitleTextView;
	public TextView mSourceTextView;
	public TextView mContentTextView;

	public NewsLayout(Context context) {
		super(context);
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(0xffffffff);
		initViews();
	}

	private void initViews() {
		LinearLayout contentLayout = new LinearLayout(mContext);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout.setGravity(Gravity.CENTER_VERTICAL);
		// A minimum only: a row with little text is still 90 dp high, while longer text can make
		// it taller.
		contentLayout.setMinimumHeight(Tools.dip2px(mContext, 90));
		addView(contentLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		mImageView = new BasicLazyLoadImageView(mContext);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Fixed size; CENTER_CROP crops any image to this 100 by 70 box.
		LinearLayout.LayoutParams imageLP = new LinearLayout.LayoutParams(Tools.dip2px(mContext, 100), Tools.dip2px(mContext, 70));
		imageLP.leftMargin = Tools.dip2px(mContext, 10);
		imageLP.rightMargin = Tools.dip2px(mContext, 10);
		contentLayout.addView(mImageView, imageLP);

		LinearLayout textLayout = new LinearLayout(mContext);
		textLayout.setOrientation(LinearLayout.VERTICAL);
		// Width 0 with weight 1 gives the text column all the width left after the thumbnail and
		// its two 10 dp margins.
		LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		textLP.weight = 1;
		textLP.topMargin = Tools.dip2px(mContext, 8);
		textLP.bottomMargin = Tools.dip2px(mContext, 8);
		textLP.rightMargin = Tools.dip2px(mContext, 10);
		contentLayout.addView(textLayout, textLP);

		// The title is 15 sp over up to two lines, the source 11 sp on one line, and the content
		// 13 sp over up to two lines; the title's darker grey sets it apart.
		mTitleTextView = createTextView(15, 0xff666666, 2);
		textLayout.addView(mTitleTextView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mSourceTextView = createTextView(11, 0xff999999, 1);
		textLayout.addView(mSourceTextView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mContentTextView = createTextView(13, 0xff999999, 2);
		textLayout.addView(mContentTextView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		View divider = new View(mContext);
		divider.setBackgroundColor(0xffdfdfdf);
		addView(divider, LayoutParams.MATCH_PARENT, Tools.dip2px(mContext, 1));
	}

	/**
	 * The one-argument setTextSize takes sp; the end ellipsis applies once the text passes
	 * maxLines.
	 */
	private TextView createTextView(int size, int color, int maxLines) {
		TextView textView = new TextView(mContext);
		textView.setTextSize(size);
		textView.setTextColor(color);
		textView.setMaxLines(maxLines);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		return textView;
	}
}
