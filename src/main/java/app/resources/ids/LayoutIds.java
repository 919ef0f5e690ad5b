/*
 * Exposes the loading dialog's layout resource id as a constant, so other code can use it without
 * importing R.
 */
package app.resources.ids;

import com.cofe.iclear.R;

public final class LayoutIds {

    public static final int dialog_loading = R.layout.dialog_loading;
}
