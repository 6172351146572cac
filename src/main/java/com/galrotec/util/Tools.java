/*
 * Static helpers used across the app: dp-to-pixel conversion, bitmaps and drawables decoded from
 * assets, and a check that the Facebook app package is installed.
 */
package com.galrotec.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class Tools {

	private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel instead of down: 15 dp at density
		// 1.5 is 22.5, which gives 23 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The named image from the assets, or null when it is absent.
	 */
	public static Bitmap getAssetBitmap(Context context, String name) {
		try (InputStream in = context.getAssets().open(name)) {
			// Also null when the asset exists but cannot be decoded, since decodeStream returns
			// null in that case.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	public static Drawable getAssetDrawable(Context context, String name) {
		Bitmap bitmap = getAssetBitmap(context, name);
		return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
	}

	public static boolean isFacebookAppExist(Context context) {
		try {
			// Only whether the lookup succeeds matters; the package info itself is discarded.
			context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
