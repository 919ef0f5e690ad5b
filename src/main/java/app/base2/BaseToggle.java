/*
 * Abstract base giving subclasses one public, mutable enabled flag, false by default.
 */
package app.base2;

public abstract class BaseToggle {

    public boolean enabled;
}
