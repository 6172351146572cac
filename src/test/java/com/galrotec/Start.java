/*
 * Runs the launcher activity under Robolectric with native graphics against the stub server and
 * prints each list row's texts. It then renders the window into target/screen.png. It waits for
 * the list's adapter, lays out the decor view at its current size, draws it into a bitmap and
 * writes that as PNG.
 */
package com.galrotec;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import nativesdk.ad.adsdk.modules.activityad.rss.NewsActivity;

/**
 * The README's start: the launcher activity against the stub server; prints the list's rows and
 * writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        TestSupport.start();
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        final View decor = activity.getWindow().getDecorView();
        // waitFor keeps idling the main looper, letting posted load results run, until the list
        // has an adapter or ten seconds pass.
        TestSupport.waitFor(() -> TestSupport.find(decor, ListView.class).getAdapter() != null);
        ListView list = TestSupport.find(decor, ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes getView build a fresh row for every position, so the
            // printout includes rows the list has not laid out.
            System.out.println("row " + i + ": " + texts(list.getAdapter().getView(i, null, list)));
        }
        // Lets the row images arrive before the picture is taken.
        Thread.sleep(1000);
        TestSupport.waitFor(() -> true);
        // Measuring with EXACTLY specs at the decor's present size, then laying out, applies any
        // changes made since the last pass before drawing.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // try-with-resources closes the file even if compress throws; the target directory must
        // already exist or the constructor throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/screen.png");
    }

    /**
     * Collects the text of each TextView depth-first in child order, including Buttons since they
     * are TextViews; other leaf views add nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
