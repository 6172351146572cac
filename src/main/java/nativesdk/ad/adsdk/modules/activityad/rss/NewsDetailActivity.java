/*
 * Shows a NewsDetailTabFragment as the whole window, hands it the launching intent's extras as its
 * arguments, and offers it each key press before the activity's default handling.
 */
package nativesdk.ad.adsdk.modules.activityad.rss;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.galrotec.app.NewsDetailTabFragment;

/**
 * Hosts the pager of news pages; the intent's extras are its fragment's arguments.
 */
public class NewsDetailActivity extends FragmentActivity {

    private NewsDetailTabFragment mTabFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTabFragment = new NewsDetailTabFragment();
        mTabFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, mTabFragment).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment sees the key first, and the default runs only when it returns false;
        // NewsDetailTest relies on this, where one back press goes back in the web view and the
        // next closes the screen.
        return mTabFragment.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
