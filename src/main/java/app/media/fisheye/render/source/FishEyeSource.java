/*
 * It holds only a public type code, read back through getType; nothing here checks its value.
 */
package app.media.fisheye.render.source;

/** A source of a fish-eye picture: type 0 a lens' stream, 1 the lens info (MultiLensParam) of a multi-lens device. */
public class FishEyeSource {

    public int type;

    public int getType() {
        return type;
    }
}
