// Stand-in for the Android support library (not served here): the v4 DialogFragment, on the platform one.
package android.support.v4.app;

/**
 * A platform DialogFragment that can also be shown with the support FragmentManager; the
 * inherited show(android.app.FragmentManager, String) stays usable.
 */
public class DialogFragment extends android.app.DialogFragment {

    public DialogFragment() {
    }

    public void show(FragmentManager manager, String tag) {
        show(manager.getPlatform(), tag);
    }
}
