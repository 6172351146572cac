/*
 * Builds one ad row entirely in code. The row is a horizontal strip holding an icon, a
 * title-and-description column and an "Install" button, with a thin divider and a wider grey band
 * below it. Both constructors go through init, which sets vertical orientation before initViews
 * adds children, so the strip always sits above the two separators. The four view fields are
 * public and left empty here; callers set the texts and request the icon image themselves.
 */
package com.galrotec.app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrotec.util.Tools;

import nativesdk.ad.adsdk.modules.activityad.imageloader.widget.BasicLazyLoadImageView;

public class AdLayout extends LinearLayout {

	/**
	 * Set in init before initViews runs, so every create helper can build its child views from it.
	 */
	private Context mContext;
	public BasicLazyLoadImageView mImageView;
	public TextView mTitleTextView;
	public TextView mContentTextView;
	public TextView mInstallTextView;
	
	public AdLayout(Context context) {
		super(context);
		init(context);
	}
	
	public AdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);		
		init(context);
	}
	
	private void init(Context context){
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		initViews();
	}
	
	private void initViews(){
		LinearLayout contentLayout = new LinearLayout(mContext);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout.setGravity(Gravity.CENTER_VERTICAL);
		// Each size here is a dp value passed through Tools.dip2px. The 80 minimum keeps the row
		// at that height even when the title and description are empty.
		contentLayout.setMinimumHeight(Tools.dip2px(mContext, 80));
		addView(contentLayout,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		mImageView = createImageView();
		// The icon is a fixed 40 by 40 square with 15 left and 10 right margin, so it takes 65 of
		// the row width before the middle column is measured.
		LinearLayout.LayoutParams imageLP = new LinearLayout.LayoutParams(Tools.dip2px(mContext, 40), Tools.dip2px(mContext, 40));
		imageLP.leftMargin = Tools.dip2px(mContext, 15);
		imageLP.rightMargin = Tools.dip2px(mContext, 10);
		contentLayout.addView(mImageView, imageLP);
		
		//middle column holding the title and content lines.
		LinearLayout divideMiddleLayout = new LinearLayout(mContext);
		divideMiddleLayout.setOrientation(LinearLayout.VERTICAL);
		// Width 0 with weight 1 gives this column whatever the icon and button leave. On a
		// 360-wide row that is 360 - 65 - 100 - 4 = 191, so a long title is ellipsized instead of
		// pushing the button off the row.
		LinearLayout.LayoutParams divideMiddleLP = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		divideMiddleLP.leftMargin = Tools.dip2px(mContext, 2);
		divideMiddleLP.rightMargin = Tools.dip2px(mContext, 2);
		divideMiddleLP.topMargin = Tools.dip2px(mContext, 10);
		divideMiddleLP.bottomMargin = Tools.dip2px(mContext, 10);
		divideMiddleLP.weight = 1;
		contentLayout.addView(divideMiddleLayout,divideMiddleLP);
		
		//title
		mTitleTextView = createTitleTextView();
		divideMiddleLayout.addView(mTitleTextView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		//content
		mContentTextView = createContentTextView();
		divideMiddleLayout.addView(mContentTextView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		
		//install 
		LinearLayout.LayoutParams installLP = new LinearLayout.LayoutParams(Tools.dip2px(mContext, 80), Tools.dip2px(mContext, 35));
		installLP.leftMargin = Tools.dip2px(mContext, 10);
		installLP.rightMargin = Tools.dip2px(mContext, 10);
		installLP.gravity = Gravity.CENTER;
		mInstallTextView = createInstallView();
		mInstallTextView.setText("Install");
		contentLayout.addView(mInstallTextView,installLP);
		
		//divider view.
		LinearLayout.LayoutParams divideLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,Tools.dip2px(mContext, 1));
		divideLP.topMargin = Tools.dip2px(mContext, 0);
		// Added to this outer vertical layout, not to the strip, so the 1-high line and the
		// 10-high band after it span the full width under the row.
		addView(createDividerView(), divideLP);
		//divider view2.
		addView(createDividerView2(),LayoutParams.MATCH_PARENT,Tools.dip2px(mContext, 10));
		
	}
	
	private BasicLazyLoadImageView createImageView(){
		BasicLazyLoadImageView imageView = new BasicLazyLoadImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}
	
	private TextView createTitleTextView(){
		TextView textView = new TextView(mContext);
		textView.setTextSize(15);
		textView.setTextColor(0xff666666);
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
		return textView;
	}
	
	private TextView createContentTextView(){
		TextView textView = new TextView(mContext);
		textView.setTextSize(13);
		textView.setTextColor(0xff999999);
		// Descriptions wrap to at most two lines; no ellipsis is set, so extra text is cut off.
		textView.setMaxLines(2);
		return textView;
	}
	
	private TextView createInstallView(){
		TextView textView = new TextView(mContext);
		textView.setTextSize(13);
		textView.setTextColor(0xff34ab33);

		textView.setBackgroundDrawable(newSelector(mContext));
		textView.setGravity(Gravity.CENTER);

		return textView;
	}
	
	private View createDividerView(){
		View v = new View(mContext);
		int color =0xffdfdfdf;
		v.setBackgroundColor(color);
		return v;
	}
	
	private View createDividerView2(){
		View v = new View(mContext);
		int color =0xffeaeaea;
		v.setBackgroundColor(color);
		return v;
	}
	
	/**
	 * StateListDrawable uses the first entry whose state set matches, so the pressed, focused and
	 * selected entries (each also requiring enabled) are checked before the catch-all. The empty
	 * set matches any state, so it must stay last; added first, it would hide the highlighted
	 * image. A pressed, enabled button shows the second asset, while a disabled pressed button
	 * falls through to the normal one.
	 */
	private StateListDrawable newSelector(Context context) {
		StateListDrawable bg = new StateListDrawable();
		Drawable normal = Tools.getAssetDrawable(context, "adress_button_type1.png");
		Drawable checked = Tools.getAssetDrawable(context, "adress_button_type2.png");
		bg.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, checked);
		bg.addState(new int[] { android.R.attr.state_focused, android.R.attr.state_enabled }, checked);
		bg.addState(new int[] { android.R.attr.state_selected, android.R.attr.state_enabled }, checked);
		bg.addState(new int[] {}, normal);
		return bg;
	}
}
