/*
 * Exposes one string resource id as a constant, so other code can use it without importing R.
 */
package app.resources.ids;

import com.cofe.iclear.R;

public final class TextIds {

    public static final int loading = R.string.loading;
}
