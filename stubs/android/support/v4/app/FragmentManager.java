// Stand-in for the Android support library (not served here): the v4 FragmentManager, over the platform one.
package android.support.v4.app;

import android.app.FragmentTransaction;

public class FragmentManager {

    private final android.app.FragmentManager platform;

    public FragmentManager(android.app.FragmentManager platform) {
        this.platform = platform;
    }

    public android.app.FragmentManager getPlatform() {
        return platform;
    }

    /** The support fragment added under this tag, or null. */
    public Fragment findFragmentByTag(String tag) {
        android.app.Fragment fragment = platform.findFragmentByTag(tag);
        return fragment instanceof Fragment ? (Fragment) fragment : null;
    }

    /**
     * Gives the platform transaction, not a support one.
     */
    public FragmentTransaction beginTransaction() {
        return platform.beginTransaction();
    }

    public boolean executePendingTransactions() {
        return platform.executePendingTransactions();
    }
}
