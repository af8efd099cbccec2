// Stand-in for the Android support library (not served here): FragmentActivity, named by Glide's overloads.
package android.support.v4.app;

import android.app.Activity;

/**
 * Empty here; the library's adds getSupportFragmentManager.
 */
public class FragmentActivity extends Activity {
}
