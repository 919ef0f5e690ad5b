/*
 * Only declares the listener contract; the class holds no state or behaviour.
 */
package core.xworld.dialog;

/**
 * Where a playback time is chosen: the player's position, a pick on the time axis or in the file
 * list.
 */
public class TimeSelectDialog {

    /**
     * Example: picking 13:05:30 gives onItemSelected an offTime of 13*3600 + 5*60 + 30 = 47130.
     */
    public interface OnTimeSelectListener {
        /** date {year, month, day}, time {hour, minute, second}, two digits each but the year. */
        void onTimeSelected(String[] date, String[] time);

        /** offTime: seconds from the day's midnight, picked in the view of that type. */
        void onItemSelected(Class<?> type, int offTime);
    }
}
