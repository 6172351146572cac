/*
 * Builds a vertically centered error view that shows a refresh image above a borderless "Retry"
 * button, with all sizes converted from dip to pixels through Tools.dip2px. Both children register
 * this view as their click listener, so a tap on either one goes to onClick, which hands the
 * tapped child to the single listener stored by setOnRetryClickListener. Taps made before a
 * listener is set are ignored.
 */
package com.galrotec.app.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrotec.util.Tools;

public class NetworkErrorLayout extends LinearLayout implements View.OnClickListener {
	private Context mContext;
	private ImageView hintImageView;
	private TextView retryTextView;
	
	private OnClickListener mRetryClickListener;

	public NetworkErrorLayout(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		
		hintImageView = createHintImageView();
		LayoutParams lp = new LayoutParams(Tools.dip2px(mContext, 60), Tools.dip2px(mContext, 60));
		lp.leftMargin = Tools.dip2px(mContext, 10);
		lp.rightMargin = Tools.dip2px(mContext, 10);
		addView(hintImageView, lp);
		hintImageView.setOnClickListener(this);

		retryTextView = createRetryTextView();
		// The button area is 80 by 48 dip, sitting 5 dip below the 60 dip square image.
		lp = new LayoutParams(Tools.dip2px(mContext, 80), Tools.dip2px(mContext, 48));
		lp.topMargin = Tools.dip2px(mContext, 5);
		addView(retryTextView, lp);
		retryTextView.setOnClickListener(this);
	}

	private ImageView createHintImageView() {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageBitmap(Tools.getAssetBitmap(mContext, "adrss_ic_reflesh.png"));
		return imageView;
	}
	
	private TextView createRetryTextView() {
		// A Button is created but returned as a TextView; clearing its background removes the
		// button frame, so only the grey text shows.
		Button textView = new Button(mContext);
        textView.setTextSize(18);
        textView.setTextColor(0xFF999999);
        textView.setSingleLine();
        textView.setText("Retry");
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundDrawable(null);
        return textView;
	}
	
	public void setOnRetryClickListener(OnClickListener listener) {
		mRetryClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (mRetryClickListener != null) {
			mRetryClickListener.onClick(v);
		}
	}

}
