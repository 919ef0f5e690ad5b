/*
 * Holds two integer color resource identifiers, set once in a static initializer.
 */
package app.ui.ids;

public final class ColorIds
{
    public static final int colorRes1;
    public static final int colorRes2;

    static
    {
        colorRes1 = 2131034114;
        colorRes2 = 2131034115;
    }
}
