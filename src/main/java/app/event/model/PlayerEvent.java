/*
 * Holds only the permission string, with no other state or behavior.
 */
package app.event.model;

/**
 * A permission request's outcome, for the base activity's callbacks.
 */
public class PlayerEvent {

    public String permission;
}
