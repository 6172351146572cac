package nativesdk.ad.adsdk.app;

import android.support.v4.app.Fragment;

/**
 * The support Fragment that the ad modules' screens extend.
 */
public abstract class BaseFragment extends Fragment {
}
