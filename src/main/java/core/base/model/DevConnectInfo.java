/*
 * A mutable holder that is read and written directly; no value outside the listed codes is
 * rejected.
 */
package core.base.model;

/** How the app reaches a device: connectType 0 P2P, 1 relay, 5 RPS, 6 RTS P2P, 7 RTS proxy, else IP. */
public class DevConnectInfo {
    public int connectType;
}
