package app.core.presenter;

import android.content.Context;

import core.app.feature.monitor.contract.MonitorView;

/** The live view's presenter: device queries and answers for the MonitorView. */
public class MonitorPresenter {
    public MonitorPresenter(Context context, MonitorView view) {
    }
}
