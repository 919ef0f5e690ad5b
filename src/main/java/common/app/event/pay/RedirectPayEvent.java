/*
 * A carrier of one URL, set once at construction and read through getUrl.
 */
package common.app.event.pay;

/** The payment's return: the cloud-service page goes on at this URL. */
public class RedirectPayEvent {

    public final String url;

    public RedirectPayEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
