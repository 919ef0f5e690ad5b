/*
 * Exposes two view resource ids as constants, so other code can use them without importing R.
 */
package app.resources.ids;

import com.cofe.iclear.R;

public final class ViewIds {

    public static final int progress_layout = R.id.progress_layout;

    public static final int message = R.id.message;
}
