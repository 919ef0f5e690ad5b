/*
 * Holds one named int id constant, which is inlined into callers at compile time.
 */
package app.res;

public final class BoolIds {

    public static final int boolId = 2131755356;

}
