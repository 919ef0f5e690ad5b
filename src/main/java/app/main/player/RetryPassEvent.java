package app.main.player;

/** Posted (EventBus) when a device's password was entered again, so its screen retries. */
public class RetryPassEvent {
    public final String devId;

    public RetryPassEvent(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }
}
