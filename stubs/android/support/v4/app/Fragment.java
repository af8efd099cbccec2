// Stand-in for the Android support library (not served here): the v4 Fragment, on the platform Fragment.
package android.support.v4.app;

/**
 * The platform fragment does the work; this type exists so that code written for the v4 library
 * compiles and the platform FragmentManager hosts it.
 */
public class Fragment extends android.app.Fragment {

    public Fragment() {
    }
}
