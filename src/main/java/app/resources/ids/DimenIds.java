/*
 * Exposes two dimension resource ids as constants, so other code can use them without importing R.
 */
package app.resources.ids;

import com.cofe.iclear.R;

public final class DimenIds {

    public static final int size_spot_invisible = R.dimen.size_spot_invisible;

    public static final int size_spot_x_move = R.dimen.size_spot_x_move;
}
