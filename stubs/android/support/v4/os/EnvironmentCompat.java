// Stand-in for the Android support library (not served here): EnvironmentCompat.getStorageState.
package android.support.v4.os;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class EnvironmentCompat {

    /** The external storage's state when the path lies on it, else MEDIA_UNKNOWN. */
    public static String getStorageState(File path) {
        try {
            String root = Environment.getExternalStorageDirectory().getCanonicalPath();
            // Other volumes give MEDIA_UNKNOWN here, unlike the library.
            if ((path.getCanonicalPath() + File.separator).startsWith(root + File.separator)) {
                return Environment.getExternalStorageState();
            }
        } catch (IOException e) {
            // the path cannot be placed
        }
        return Environment.MEDIA_UNKNOWN;
    }
}
