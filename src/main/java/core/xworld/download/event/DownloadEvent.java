/*
 * An immutable event carrying one step of a clip's download; subscribers read it through the
 * getters. progress is stored as given, with no range check.
 */
package core.xworld.download.event;

/** Posted on the EventBus as an alarm clip downloads: file, state (2 downloading, 3 done, 7 failed), percent. */
public class DownloadEvent {

    public final String fileName;
    public final int state;
    public final int progress;

    public DownloadEvent(String fileName, int state, int progress) {
        this.fileName = fileName;
        this.state = state;
        this.progress = progress;
    }

    public String getFileName() {
        return fileName;
    }

    public int getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }
}
