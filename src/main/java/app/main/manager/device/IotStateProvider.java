package app.main.manager.device;

/**
 * Where a device's online state is known: 1 online, 0 or 2 offline, -1 unknown.
 */
public interface IotStateProvider {
    int getState(String devId);
}
