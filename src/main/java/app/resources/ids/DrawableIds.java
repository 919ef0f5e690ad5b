/*
 * Exposes one drawable resource id as a constant, so other code can use it without importing R.
 */
package app.resources.ids;

import com.cofe.iclear.R;

public final class DrawableIds {

    public static final int circle_accent = R.drawable.circle_accent;
}
