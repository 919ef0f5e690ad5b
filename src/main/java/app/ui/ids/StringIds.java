/*
 * Holds three integer string resource identifiers, each set once when the class first loads.
 */
package app.ui.ids;

public final class StringIds
{
    public static final int stringRes1;
    public static final int stringRes2;
    public static final int stringRes3;

    static
    {
        stringRes1 = 2131820779;
        stringRes2 = 2131820863;
        stringRes3 = 2131821290;
    }
}
