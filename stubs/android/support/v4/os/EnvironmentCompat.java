// Stand-in for the Android support library (not served here): EnvironmentCompat.getStorageState.
package android.support.v4.os;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class EnvironmentCompat {

    /**
     * The state of the storage holding {@code path}: the external storage's state when the path lies
     * on it, else {@link Environment#MEDIA_UNKNOWN}.
     */
    public static String getStorageState(File path) {
        if (path == null) {
            return Environment.MEDIA_UNKNOWN;
        }
        try {
            String root = Environment.getExternalStorageDirectory().getCanonicalPath();
            String file = path.getCanonicalPath();
            if (file.equals(root) || file.startsWith(root + File.separator)) {
                return Environment.getExternalStorageState();
            }
        } catch (IOException e) {
            // fall through: the path cannot be placed
        }
        return Environment.MEDIA_UNKNOWN;
    }
}
