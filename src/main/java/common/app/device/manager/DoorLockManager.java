/*
 * A lazily created process-wide instance that makes its SettingsRepository on the first query and
 * reuses it. It asks for the device's DoorLockAdded config through repository.get, with -1 and
 * false as the other arguments, and hands the result to the callback; release cancels through the
 * same repository.
 */
package common.app.device.manager;

import com.lib.sdk.bean.doorlock.DoorLockAdded;

import app.camera.settings.SettingsRepository;
import app.camera.ui.mvp.RequestCallback;

/** Asks a device about the door lock paired with it (its DoorLockAdded config). */
public class DoorLockManager {

    public static DoorLockManager instance;
    public SettingsRepository repository;

    public static DoorLockManager getInstance() {
        // Not synchronized: the check and the creation are not atomic.
        if (instance == null) {
            instance = new DoorLockManager();
        }
        return instance;
    }

    public void queryDoorLockAdded(String devId, RequestCallback<DoorLockAdded> callback) {
        if (repository == null) {
            repository = new SettingsRepository();
        }
        repository.get(devId, "DoorLockAdded", -1, DoorLockAdded.class, false, callback);
    }

    /** Drops the questions still open. */
    public void release() {
        // There is nothing to cancel when no query was ever made.
        if (repository != null) {
            repository.cancel();
        }
    }
}
