package app.res;

/**
 * Four named int ids; as compile-time constants, any changed value needs its callers recompiled.
 */
public final class ColorIds {

    public static final int firstColor = 2131230863;

    public static final int secondColor = 2131230883;

    public static final int thirdColor = 2131230885;

    public static final int fourthColor = 2131231906;

}
