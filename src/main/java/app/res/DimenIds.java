package app.res;

/**
 * Four named int id constants whose values rise in declaration order, with no behaviour.
 */
public final class DimenIds {

    public static final int firstDimen = 2131165290;

    public static final int secondDimen = 2131165404;

    public static final int thirdDimen = 2131165423;

    public static final int fourthDimen = 2131165601;

}
