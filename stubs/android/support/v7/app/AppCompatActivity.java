// Stand-in for the Android support library (not served here): AppCompatActivity on the platform Activity.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

/**
 * Extends Activity, not FragmentActivity as the library does.
 */
public class AppCompatActivity extends Activity {

    private FragmentManager supportFragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }
}
