package app.res;

/**
 * Holds a single named int id constant and no logic at all.
 */
public final class IntegerIds {

    public static final int integerId = 2131821290;

}
