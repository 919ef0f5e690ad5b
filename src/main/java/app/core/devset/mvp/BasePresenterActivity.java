/*
 * onCreateContent overrides the base activity's hook and fixes the order of steps. The presenter
 * is made first, so that setupContent and loadSettings can use it. Loading and errors are shown
 * through the base activity's loading dialog and a toast. Spinner values are kept on each
 * spinner's tag.
 */
package app.core.devset.mvp;

import android.os.Bundle;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;

import app.camera.ui.mvp.BaseModel;
import app.camera.ui.mvp.BaseView;
import app.permission.BaseActivity;

/**
 * A settings screen of the current device driven by a presenter: it makes the presenter
 * (createPresenter), builds its views (setupContent), then loads (loadSettings); it shows the
 * presenter's loading and errors, and drops its requests when it closes. Its spinners carry their
 * values (initSpinnerData, getSpinnerValue).
 */
public abstract class BasePresenterActivity<P extends BaseModel> extends BaseActivity implements BaseView<P> {

    /**
     * Null until onCreateContent runs.
     */
    public P presenter;

    public abstract P createPresenter();

    public abstract void loadSettings(boolean refresh);

    public void setupContent() {
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        presenter = createPresenter();
        setupContent();
        loadSettings(false);
    }

    @Override
    protected void onDestroy() {
        // Requests still in flight are cancelled before the base teardown.
        presenter.cancelRequests();
        super.onDestroy();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // SDK answers are ignored here.
        return 0;
    }

    @Override
    public void showLoading(boolean cancelable, String message) {
        getLoadingDialog().setCancelable(cancelable);
        getLoadingDialog().show();
    }

    @Override
    public void hideLoading() {
        getLoadingDialog().dismiss();
    }

    @Override
    public void onError(Message msg, MsgContent ex, String message) {
        // With an SDK message, the toast shows the translated failure text followed by the code,
        // as in "… (-1)". Without one, it shows message as given.
        Toast.makeText(this, msg == null ? message : FunSDK.TS("Request_Failed") + " (" + msg.arg1 + ")", Toast.LENGTH_LONG).show();
    }

    /** values: what each name stands for; none: the position itself. */
    public void initSpinnerData(Spinner spinner, String[] names, int[] values) {
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names));
        // The values array is kept on the tag for getSpinnerValue to read back.
        spinner.setTag(values);
    }

    public int getSpinnerValue(Spinner spinner) {
        int[] values = (int[]) spinner.getTag();
        int position = spinner.getSelectedItemPosition();
        // With values {10, 20, 30} and the second item picked, this gives 20. With no values it
        // gives 1.
        return values == null ? position : values[position];
    }
}
