// Stand-in for the Android support library (not served here): marks an int as a drawable resource id.
package android.support.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Parameters only here; the library also allows methods, fields, variables.
 */
@Target(ElementType.PARAMETER)
public @interface DrawableRes {
}
