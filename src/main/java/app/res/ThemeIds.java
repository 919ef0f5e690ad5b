package app.res;

public final class ThemeIds {

    /**
     * Holds one named int id constant; the class has no methods.
     */
    public static final int themeAttrId = 2130772024;

}
