// Stand-in for the Android support library (not served here): the v4 Fragment, on the platform Fragment.
package android.support.v4.app;

/**
 * A platform Fragment here, unlike the support library's.
 */
public class Fragment extends android.app.Fragment {
}
