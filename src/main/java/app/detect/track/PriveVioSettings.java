/*
 * Builds the detect-and-track settings view for one channel and keeps it in step with a
 * PriveVioModel that loads and saves the values. The constructor inflates the layout and wires the
 * switch. addToParent then makes a fresh model bound to the device, channel and any ability
 * checker, builds the two pickers and requests the stored values, and onShow repeats the build and
 * the requests. Loaded values come back through onPriveVioLoaded, which fills the switch and both
 * pickers. Each user change goes straight to the model, and onPriveVioEnded shows a save-success
 * toast.
 */
package app.detect.track;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;

import app.main.base.BaseDeviceView;
import app.privevio.api.PriveVioView;
import app.privevio.impl.PriveVioModel;
import app.config.ability.AbilityChecker;
import app.core.dialog.DialogUtils;
import app.permission.BaseActivity;
import app.lib.ui.widget.select.extra.spinner.listener.ExtraSpinnerItemListener;

/**
 * Settings panel for detect-and-track on one device channel. It ties the on/off switch and the
 * sensitivity and watch-time pickers to a PriveVioModel. Of the view callbacks, only
 * onPriveVioLoaded and onPriveVioEnded do anything.
 */
public class PriveVioSettings extends BaseDeviceView implements PriveVioView {

    /**
     * Handed to the model in addToParent when not null; the human-detection check reads the shared
     * AbilityChecker instance instead.
     */
    public AbilityChecker deviceAbility;
    public ListSelectItem sensitivityItem;
    public ListSelectItem watchTimeItem;
    /**
     * Both spinners are assigned only when the model reports the feature as supported; until then
     * they are null.
     */
    public ExtraSpinner<Integer> sensitivitySpinner;
    public ExtraSpinner<Integer> watchTimeSpinner;
    public ListSelectItem detectSwitchItem;
    /**
     * addToParent replaces this with a new model, so the instance made in the constructor lasts
     * only until the view is added.
     */
    public PriveVioModel presenter;
    public int channelIndex;

    public PriveVioSettings(Context context, String deviceId, int channelIndex) {
        this(context, deviceId, channelIndex, null);
    }

    /**
     * init runs before the fields are set and createView runs last, so the views exist before
     * addToParent or onShow touches them.
     */
    public PriveVioSettings(Context context, String deviceId, int channelIndex, AbilityChecker deviceAbility) {
        init(context);
        this.context = context;
        this.deviceId = deviceId;
        this.channelIndex = channelIndex;
        this.deviceAbility = deviceAbility;
        presenter = new PriveVioModel(context, this, deviceId);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        createView(inflater, null);
    }

    /**
     * The spinners are created before the loads are requested because onPriveVioLoaded writes
     * values into them. When the feature is unsupported, nothing is requested and the spinners
     * stay null.
     */
    public final void initControls() {
        if (presenter.isPriveVioSupported()) {
            initSensitivitySpinner();
            initWatchTimeSpinner();
            presenter.requestPriveVio();
            presenter.requestHumanDetection();
        }
    }

    /**
     * Labels and values are parallel arrays: the item at position i shows vList[i] and carries
     * iList[i], so Low, Middle and High map to 0, 1 and 2.
     */
    public final void initSensitivitySpinner() {
        sensitivitySpinner = sensitivityItem.getExtraSpinner();
        String[] vList = {FunSDK.TS("Intelligent_level_Low"),
                FunSDK.TS("Intelligent_level_Middle"),
                FunSDK.TS("Intelligent_level_Height")};
        Integer[] iList = {0, 1, 2};
        sensitivitySpinner.setData(vList, iList);
        sensitivitySpinner.setOnExtraSpinnerItemListener(new ExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemSelected(int position, String str, Integer sensitivity) {
                // The presenter saves the value at once.
                presenter.setSensitivity(sensitivity);
                // The chosen label is shown beside the row and the drop-down is closed, so the row
                // text tracks the saved value without waiting for a reload.
                sensitivityItem.setRightText(str);
                sensitivityItem.closeExtraSpinner(true);
            }
        });
        // Tapping the row opens or closes its drop-down.
        sensitivityItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sensitivityItem.toggleExtraSpinner();
            }
        });
    }

    public final void initDetectSwitch() {
        detectSwitchItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem item, View v) {
                // getRightValue is read after the tap, so 0x01 here means the user is turning
                // tracking on.
                if (detectSwitchItem.getRightValue() == 0x01) {
                    // Tracking needs human detection: ask the user before switching it on
                    if (!presenter.isHumanDetectionEnabled() && isHumanDetectSupported()) {
                        // The switch is put back to off while the dialog is open; no cancel
                        // listener is given, so on cancel the switch stays off and nothing is
                        // saved.
                        detectSwitchItem.setRightImage(0x00);
                        DialogUtils.showConfirmDialog(context,
                                FunSDK.TS("TR_Detect_Human_And_Detect_Track_To_Open_Track_Tip"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // On confirm the switch is set on and that value (0x01) is
                                        // saved, then human detection is requested again to
                                        // refresh its state.
                                        detectSwitchItem.setRightImage(0x01);
                                        presenter.setEnabled(detectSwitchItem.getRightValue());
                                        presenter.requestHumanDetection();
                                    }
                                }, null);
                    } else {
                        // Human detection is already on, or the device does not report the
                        // ability, so tracking is enabled with no prompt.
                        presenter.setEnabled(0x01);
                    }
                } else {
                    // The presenter saves the switch-off as well.
                    presenter.setEnabled(0x00);
                }
            }
        });
    }

    public final void initWatchTimeSpinner() {
        watchTimeSpinner = watchTimeItem.getExtraSpinner();
        // Each label is a number plus a translated unit, and the matching value in iList is in
        // seconds, so "1 minute" carries 60 and "30 minute" carries 1800. Both arrays hold 11
        // entries and must keep the same length and order.
        String[] vList = {3 + FunSDK.TS("s"),
                5 + FunSDK.TS("s"),
                10 + FunSDK.TS("s"),
                15 + FunSDK.TS("s"),
                30 + FunSDK.TS("s"),
                1 + FunSDK.TS("minute"),
                3 + FunSDK.TS("minute"),
                5 + FunSDK.TS("minute"),
                10 + FunSDK.TS("minute"),
                15 + FunSDK.TS("minute"),
                30 + FunSDK.TS("minute")};
        Integer[] iList = {3, 5, 10, 15, 30, 60, 180, 300, 600, 900, 1800};
        watchTimeSpinner.setData(vList, iList);
        watchTimeSpinner.setOnExtraSpinnerItemListener(new ExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemSelected(int position, String s, Integer integer) {
                // The value in seconds is saved at once; for example, choosing the fifth label
                // saves 30.
                presenter.setReturnTime(integer);
                watchTimeItem.setRightText(s);
                watchTimeItem.closeExtraSpinner(true);
            }
        });
        watchTimeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                watchTimeItem.toggleExtraSpinner();
            }
        });
    }

    public View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflated with no parent; addToParent attaches it later with the caller's layout params.
        view = inflater.inflate(R.layout.layout_detect_watchpoint, null);
        detectSwitchItem = view.findViewById(R.id.lsi_detect_track_switch);
        sensitivityItem = view.findViewById(R.id.lis_sensitivity);
        watchTimeItem = view.findViewById(R.id.lis_watch_time);
        // The switch is wired here rather than in initControls, so it responds even when the
        // feature is reported unsupported and the pickers are never built.
        initDetectSwitch();
        // Translation runs after the rows are looked up, over the whole inflated tree, so every
        // label gets its translated text.
        BaseActivity.translateViews((ViewGroup) view);
        return view;
    }

    // Supported when the ability cache and the data center agree, or when the SDK reports the ability
    public final boolean isHumanDetectSupported() {
        // This local hides the deviceAbility field, so the check uses the shared instance whatever
        // checker was passed to the constructor.
        AbilityChecker deviceAbility = AbilityChecker.getInstance();
        // Both checks use the same ability path; a positive value from the SDK call is enough on
        // its own.
        return (deviceAbility != null && deviceAbility.hasAbility(deviceId, channelIndex, "AlarmFunction/MotionHumanDection") && DataCenter.getInstance().isDeviceAvailable(deviceId))
                || FunSDK.GetDevAbility(deviceId, "AlarmFunction/MotionHumanDection") > 0;
    }

    @Override
    public void addToParent(@NonNull ViewGroup parent, @NonNull ViewGroup.LayoutParams params) {
        // A new model is made on every add, bound to this device and channel, and given the
        // constructor's ability checker only when one was passed.
        presenter = new PriveVioModel(context, this, deviceId);
        presenter.setDevice(deviceId, channelIndex);
        if (deviceAbility != null) {
            presenter.setAbilityChecker(deviceAbility);
        }
        // The pickers are built and the loads requested before the view is attached to the parent.
        initControls();
        super.addToParent(parent, params);
    }

    @Override
    public void onShow() {
        // The model is pointed back at this view before the new loads, so their results reach
        // onPriveVioLoaded.
        presenter.setView(this);
        watchTimeItem.setExtraEnabled(true);
        sensitivityItem.setExtraEnabled(true);
        // These are the same steps as initControls, so each show rebuilds both pickers and their
        // listeners and requests fresh values.
        if (presenter.isPriveVioSupported()) {
            initSensitivitySpinner();
            initWatchTimeSpinner();
            presenter.requestPriveVio();
            presenter.requestHumanDetection();
        }
    }

    @Override
    public void onStateChanged(boolean isSingle) {
        super.onStateChanged(isSingle);
    }

    @Override
    public void onPriveVioLoaded(DetectTrackBean priveVioBean) {
        // A null bean leaves every control as it was.
        if (priveVioBean != null) {
            try {
                // The switch is set first, so it keeps the loaded state even if a later step
                // throws. Any exception, for example from spinners that were never built, is
                // printed and the remaining steps are skipped.
                detectSwitchItem.setRightImage(priveVioBean.getEnable());
                watchTimeSpinner.setValue(priveVioBean.getReturnTime());
                sensitivitySpinner.setValue(priveVioBean.getSensitivity());
                // Row texts come from each spinner's selection after setValue, so a return time of
                // 60 shows the "1 minute" label.
                sensitivityItem.setRightText(sensitivitySpinner.getSelectedName());
                watchTimeItem.setRightText(watchTimeSpinner.getSelectedName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Message msg, MsgContent ex, String error) {

    }

    @Override
    public void showLoading(boolean check, String msg) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onPresetSaved(boolean success) {

    }

    @Override
    public void onPriveVioEnded() {
        // Shown as a long toast with the translated save-success text.
        Toast.makeText(context, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTourCleared() {

    }

    @Override
    public boolean isActive() {
        // Always reports itself as active.
        return true;
    }

    @Override
    public boolean onResult(int flags, int id, boolean success) {
        // Never handles results: it always returns false.
        return false;
    }

    @Override
    public void onTourLoaded(PTZTourBean bean) {

    }
}
