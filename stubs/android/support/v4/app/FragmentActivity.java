// Stand-in for the Android support library (not served here): FragmentActivity, named by Glide's overloads.
package android.support.v4.app;

import android.app.Activity;

/**
 * Only here so that javac resolves Glide's with(FragmentActivity) overload; the app's activities
 * extend AppCompatActivity, which does not extend this class.
 */
public class FragmentActivity extends Activity {
}
