/*
 * Holds one integer dialog resource identifier, set once in a static initializer.
 */
package app.ui.ids;

public final class DialogIds
{
    public static final int dialogRes;

    static
    {
        dialogRes = 2130969501;
    }
}
