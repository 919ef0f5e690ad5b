/*
 * Plain holder of one channel's device id, channel id and display name; WindowInfo.setChnName
 * rewrites the name in place.
 */
package app.core.player.channel;

/** A device channel a live-view window shows, with the name shown for it. */
public class ChannelInfo {
    public String devId;
    public int chnId;
    public String name;

    public ChannelInfo(String devId, int chnId, String name) {
        this.devId = devId;
        this.chnId = chnId;
        this.name = name;
    }
}
