package core.app.feature.monitor.contract;

/** The live view as its presenter talks to it. */
public interface MonitorView {
}
