package core.xworld.listener;

/** Asked to change the play speed: type 0 back to normal, 1 faster, 2 slower. */
public interface OnSpeedChangeListener {
    void changeSpeed(int type);

    boolean isSpeedChanged();
}
