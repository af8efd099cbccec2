// Stand-in for the Android support library (not served here): the v4 DialogFragment, on the platform one.
package android.support.v4.app;

/**
 * Extends the platform DialogFragment; the library's extends v4 Fragment.
 */
public class DialogFragment extends android.app.DialogFragment {

    public void show(FragmentManager manager, String tag) {
        show(manager.getPlatform(), tag);
    }
}
