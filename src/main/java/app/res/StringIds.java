package app.res;

/**
 * Four named int id constants whose values rise in declaration order; nothing else.
 */
public final class StringIds {

    public static final int firstString = 2131558405;

    public static final int secondString = 2131558408;

    public static final int thirdString = 2131558409;

    public static final int fourthString = 2131558414;

}
