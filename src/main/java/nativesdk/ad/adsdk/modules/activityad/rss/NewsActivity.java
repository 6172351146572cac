/*
 * Shows the news list for the default locale's country under a Top category, placing a new
 * NewsFragment as the window's whole content.
 */
package nativesdk.ad.adsdk.modules.activityad.rss;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galrotec.app.NewsFragment;
import com.galrotec.entity.Category;

import java.util.Locale;

/**
 * The launcher: the news list of the device's country.
 */
public class NewsActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewsFragment fragment = NewsFragment.newInstance(Locale.getDefault().getCountry(),
                new Category("Top", "top", 0));
        // Replacing on android.R.id.content needs no layout file; savedInstanceState is not
        // checked, so on recreation a new fragment replaces any restored one.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).commit();
    }
}
