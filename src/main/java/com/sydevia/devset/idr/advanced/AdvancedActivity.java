/*
 * Edits a device's advanced recording, capture and power settings through a presenter.
 * SettingsPresenter loads the channel's configuration and answers through the AdvancedView
 * setters, which enable or reveal each row and map device numbers onto spinner positions.
 * saveSettings reads every control back into an AdvancedConfig and hands it to the presenter. All
 * spinner rows and three switch rows start disabled in initViews and are enabled only when a
 * setter reports a value. The settingsChanged flag is raised by user touches on spinners or
 * right-side taps on switch rows; it makes back ask for confirmation, and onSaveSuccess clears it
 * before closing.
 */
package com.sydevia.devset.idr.advanced;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.widget.SpinnerSelectItem;

import app.device.settings.AdvancedConfig;
import app.device.settings.AdvancedPresenterBase;
import app.device.settings.AdvancedView;
import app.device.settings.SettingsPresenter;
import app.core.devset.mvp.BasePresenterActivity;
import app.core.dialog.DialogUtils;
import app.alarm.record.util.helper.AlarmRecordUtil;

import java.util.ArrayList;
import java.util.List;

public class AdvancedActivity extends BasePresenterActivity<AdvancedPresenterBase> implements AdvancedView {
    /**
     * Each SpinnerSelectItem wraps one spinner, which initViews fetches from it with getSpinner.
     */
    private SpinnerSelectItem recordQualityItem;
    private SpinnerSelectItem recordLengthItem;
    private SpinnerSelectItem recordTypeItem;
    private SpinnerSelectItem pirRecordLengthItem;
    private SpinnerSelectItem captureQualityItem;
    private SpinnerSelectItem capturePriorityItem;
    private SpinnerSelectItem wifiWakeItem;
    private SpinnerSelectItem externalPowerItem;
    private SpinnerSelectItem pushIntervalItem;
    private SpinnerSelectItem forceShutDownItem;

    /**
     * These are switch rows whose on/off state is read and written as a right value of 1 or 0.
     */
    private ListSelectItem lowBatteryPushItem;
    private ListSelectItem recordLocalSaveItem;
    private ListSelectItem captureLocalSaveItem;
    private ListSelectItem breathLampItem;
    private ListSelectItem chargingSleepItem;

    private Spinner recordQualitySpinner;
    private Spinner recordLengthSpinner;
    private Spinner recordTypeSpinner;
    private Spinner pirLengthSpinner;
    private Spinner captureQualitySpinner;
    private Spinner capturePrioritySpinner;
    private Spinner wifiWakeSpinner;
    private Spinner externalPowerSpinner;
    private Spinner pushIntervalSpinner;
    private Spinner forceShutDownSpinner;

    /**
     * Both lists hold the same ten rows in the same order, one for the items and one for their
     * spinners, so initViews can disable every item and attach listeners in loops.
     */
    private List<SpinnerSelectItem> spinnerItems;
    private List<Spinner> spinners;

    /**
     * This is set on the first touch-down of any spinner and never reset, so selections made by
     * the setters before the user touches anything do not mark the screen as changed.
     */
    private boolean spinnerTouched;

    /**
     * There are six labels, and the selected position 0–5 is both what setRecordQuality and
     * setCaptureQuality select and what saveSettings sends back.
     */
    private String[] qualityNames = new String[]{
            FunSDK.TS("Poor"),
            FunSDK.TS("Bad"),
            FunSDK.TS("General"),
            FunSDK.TS("Good"),
            FunSDK.TS("Better"),
            FunSDK.TS("Best")};
    /**
     * These are labels only; the seconds 5, 10 and 15 are passed separately to initSpinnerData.
     */
    private String[] lengthNames = new String[]{
            5 + FunSDK.TS("s"),
            10 + FunSDK.TS("s"),
            15 + FunSDK.TS("s")
    };
    private String[] recordTypeNames = new String[]{
            FunSDK.TS("Always_record"),
            FunSDK.TS("Smart_record")
    };
    private String[] smartModeNames = new String[]{
            FunSDK.TS("close"),
            FunSDK.TS("Auto_model")
    };
    private String[] wakeWithDevNames = new String[]{
            FunSDK.TS("Wake_with_dev"),
            FunSDK.TS("Smart_wake")
    };
    private String[] wakeNames = new String[]{
            FunSDK.TS("Always_wake"),
            FunSDK.TS("Smart_wake")
    };
    private String[] pushIntervalNames = new String[]{
            10 + FunSDK.TS("s"),
            30 + FunSDK.TS("s"),
            120 + FunSDK.TS("s")
    };
    /**
     * Position 0 is ten minutes and position 1 is never, and they are paired below with the values
     * 10 and 0.
     */
    private String[] shutDownModeNames = new String[]{
            10 + FunSDK.TS("minute"),
            FunSDK.TS("Never")
    };

    @Override
    public void setupContent() {
        super.setupContent();
        setContentView(R.layout.idrset_advanced_act);
        // initViews follows setContentView because its lookups need the inflated layout.
        initViews();
    }

    @Override
    public void onViewClick(int id) {
        super.onViewClick(id);
    }

    @Override
    public void loadSettings(boolean b) {
        // Loading is left to the presenter, which answers through the setters below and
        // onSdCardStatus.
        presenter.load(getChannel(), 0);
    }

    public final void initViews() {
        ((XTitleBar) findViewById(R.id.dev_set_title)).setLeftClick(() -> onBackClick());

        ((XTitleBar) findViewById(R.id.dev_set_title)).setRightIvClick(() -> onSaveClick());

        // 初始化全部 SpinnerSelectItem

        spinnerItems = new ArrayList<>();
        recordQualityItem = findViewById(R.id.adv_record_quality);
        spinnerItems.add(recordQualityItem);
        recordLengthItem = findViewById(R.id.adv_record_length);
        spinnerItems.add(recordLengthItem);
        recordTypeItem = findViewById(R.id.adv_record_type);
        spinnerItems.add(recordTypeItem);
        captureQualityItem = findViewById(R.id.adv_capture_quality);
        spinnerItems.add(captureQualityItem);
        capturePriorityItem = findViewById(R.id.adv_capture_priority);
        spinnerItems.add(capturePriorityItem);
        wifiWakeItem = findViewById(R.id.adv_wifi_wake);
        spinnerItems.add(wifiWakeItem);
        externalPowerItem = findViewById(R.id.adv_external_power);
        spinnerItems.add(externalPowerItem);
        pushIntervalItem = findViewById(R.id.adv_push_interval);
        spinnerItems.add(pushIntervalItem);
        pirRecordLengthItem = findViewById(R.id.adv_PIR_record_length);
        spinnerItems.add(pirRecordLengthItem);
        forceShutDownItem = findViewById(R.id.adv_force_shut_down_mode);
        spinnerItems.add(forceShutDownItem);

        // 初始化其它 ListSelectItem
        lowBatteryPushItem = findViewById(R.id.adv_low_battery_push);
        captureLocalSaveItem = findViewById(R.id.adv_capture_loacl_save);
        recordLocalSaveItem = findViewById(R.id.adv_record_loacl_save);
        LinearLayout captureSetLayout = findViewById(R.id.adv_capture_set);
        breathLampItem = findViewById(R.id.adv_breath_lamp);
        chargingSleepItem = findViewById(R.id.adv_charging_sleep_switch);

        // 将Spinner添加到  spinners 集合
        spinners = new ArrayList<>();
        recordQualitySpinner = recordQualityItem.getSpinner();
        spinners.add(recordQualitySpinner);
        recordLengthSpinner = recordLengthItem.getSpinner();
        spinners.add(recordLengthSpinner);
        recordTypeSpinner = recordTypeItem.getSpinner();
        spinners.add(recordTypeSpinner);
        captureQualitySpinner = captureQualityItem.getSpinner();
        spinners.add(captureQualitySpinner);
        capturePrioritySpinner = capturePriorityItem.getSpinner();
        spinners.add(capturePrioritySpinner);
        wifiWakeSpinner = wifiWakeItem.getSpinner();
        spinners.add(wifiWakeSpinner);
        externalPowerSpinner = externalPowerItem.getSpinner();
        spinners.add(externalPowerSpinner);
        pushIntervalSpinner = pushIntervalItem.getSpinner();
        spinners.add(pushIntervalSpinner);
        pirLengthSpinner = pirRecordLengthItem.getSpinner();
        spinners.add(pirLengthSpinner);
        forceShutDownSpinner = forceShutDownItem.getSpinner();
        spinners.add(forceShutDownSpinner);

        // 初始化 Spinner 数据
        initSpinnerData(recordQualitySpinner, qualityNames, null);
        // The PIR length, push interval and shutdown spinners get value arrays here and are read
        // back in saveSettings with getSpinnerValue, while those given null are read by position.
        initSpinnerData(recordLengthSpinner, lengthNames, new int[]{5, 10, 15});
        initSpinnerData(recordTypeSpinner, recordTypeNames, null);
        initSpinnerData(pirLengthSpinner, lengthNames, new int[]{5, 10, 15});
        initSpinnerData(captureQualitySpinner, qualityNames, null);
        initSpinnerData(capturePrioritySpinner, smartModeNames, null);
        initSpinnerData(wifiWakeSpinner, wakeWithDevNames, null);
        initSpinnerData(externalPowerSpinner, wakeNames, null);
        initSpinnerData(pushIntervalSpinner, pushIntervalNames, new int[]{10, 30, 120});
        initSpinnerData(forceShutDownSpinner, shutDownModeNames, new int[]{10, 0});

        // 默认是关闭状态
        lowBatteryPushItem.setEnabled(false);
        captureLocalSaveItem.setEnabled(false);
        recordLocalSaveItem.setEnabled(false);
        // Together with the three switch rows above, every spinner row stays disabled until the
        // presenter reports a value for it; breath lamp and charging sleep are left as the layout
        // has them.
        for (int i = 0; i < spinnerItems.size(); i++) {
            spinnerItems.get(i).setEnabled(false);
        }
        // 设置全部 Spinner 的选择监听器
        for (int i = 0; i < spinners.size(); i++) {
            // Every spinner shares one selection listener and one touch listener, and together
            // these drive settingsChanged.
            spinners.get(i).setOnItemSelectedListener(spinnerSelectListener);
            spinners.get(i).setOnTouchListener(spinnerTouchListener);
        }
        // A right-side tap on these switch rows only marks the screen as changed here.
        lowBatteryPushItem.setOnRightClick(itemRightClickListener);
        recordLocalSaveItem.setOnRightClick(itemRightClickListener);
        captureLocalSaveItem.setOnRightClick(itemRightClickListener);
        breathLampItem.setOnRightClick(itemRightClickListener);
        chargingSleepItem.setOnRightClick(itemRightClickListener);
    }

    @Override
    public void setRecordQuality(int quality) {
        recordQualityItem.setEnabled(true);
        // The device's quality number is used directly as the spinner position, so it must lie in
        // 0–5.
        recordQualitySpinner.setSelection(quality);
    }

    @Override
    public void setRecordType(int type) {
        recordTypeItem.setEnabled(true);
        recordTypeSpinner.setSelection(type);
    }

    @Override
    public void setPirRecordLength(int length) {
        pirRecordLengthItem.setVisibility(View.VISIBLE);
        pirRecordLengthItem.setEnabled(true);
        // This rounds up to the next listed length, so 7 selects position 1 (10 s); a value above
        // 15 leaves the current selection unchanged.
        if (length <= 5) {
            pirLengthSpinner.setSelection(0);
        } else if (length <= 10) {
            pirLengthSpinner.setSelection(1);
        } else if (length <= 15) {
            pirLengthSpinner.setSelection(2);
        }
    }

    @Override
    public void setCaptureQuality(int quality) {
        captureQualityItem.setEnabled(true);
        captureQualityItem.setVisibility(View.VISIBLE);
        captureQualitySpinner.setSelection(quality);
    }

    @Override
    public void setCapturePriority(int priority) {
        capturePriorityItem.setEnabled(true);
        capturePriorityItem.setVisibility(View.VISIBLE);
        capturePrioritySpinner.setSelection(priority);
    }

    @Override
    public void setWifiWake(int wifiWake) {
        wifiWakeItem.setEnabled(true);
        wifiWakeItem.setVisibility(View.VISIBLE);
        wifiWakeSpinner.setSelection(wifiWake);
    }

    @Override
    public void setForceShutDown(int forceShutDown) {
        forceShutDownItem.setVisibility(View.VISIBLE);
        forceShutDownItem.setEnabled(true);
        // Only the exact values 0 (position 1, never) and 10 (position 0) change the selection;
        // any other value keeps the current one.
        if (forceShutDown == 0) {
            forceShutDownSpinner.setSelection(1);
        } else if (forceShutDown == 10) {
            forceShutDownSpinner.setSelection(0);
        }
    }

    @Override
    public void setPushInterval(int push) {
        pushIntervalItem.setEnabled(true);
        // This rounds up like the PIR length, so 20 selects position 1 (30 s); a value above 120
        // keeps the current selection.
        if (push <= 10) {
            pushIntervalSpinner.setSelection(0);
        } else if (push <= 30) {
            pushIntervalSpinner.setSelection(1);
        } else if (push <= 120) {
            pushIntervalSpinner.setSelection(2);
        }
    }

    @Override
    public void setLowBatteryPush(boolean lowBatteryPush) {
        lowBatteryPushItem.setVisibility(View.VISIBLE);
        lowBatteryPushItem.setEnabled(true);
        lowBatteryPushItem.setRightImage(lowBatteryPush ? 1 : 0);
        // Besides updating the row, the value is also recorded for this channel through
        // AlarmRecordUtil.
        AlarmRecordUtil.setPushLowBattery(this,getChannel(), lowBatteryPush);
    }

    @Override
    public void setCaptureLocalSave(boolean localSave) {
        captureLocalSaveItem.setVisibility(View.VISIBLE);
        captureLocalSaveItem.setEnabled(true);
        captureLocalSaveItem.setRightImage(localSave ? 1 : 0);
    }

    @Override
    public void setRecordLocalSave(boolean localSave) {
        recordLocalSaveItem.setVisibility(View.VISIBLE);
        recordLocalSaveItem.setEnabled(true);
        recordLocalSaveItem.setRightImage(localSave ? 1 : 0);
    }

    @Override
    public void setChargingSleep(boolean chargingSleep) {
        chargingSleepItem.setVisibility(View.VISIBLE);
        // The switch is inverted: true shows right image 0, and saveSettings inverts it back by
        // testing for 0.
        chargingSleepItem.setRightImage(!chargingSleep ? 1 : 0);
    }

    @Override
    public void setBreathLampState(boolean isEnable) {
        breathLampItem.setVisibility(View.VISIBLE);
        breathLampItem.setRightImage(isEnable ? 1 : 0);
    }

    @Override
    public void onSdCardStatus(int sdState) {
        // A state of zero or below means no card: the record type row shows a text instead of its
        // spinner, and the record length row is hidden. Positive states change nothing.
        if (sdState <= 0) {
            // 没有SD卡时只显示提示文字
            recordTypeItem.setEnabled(true);
            // Hiding the spinner and tip and showing the right text turns the row into a plain
            // notice.
            recordTypeItem.getSpinner().setVisibility(View.GONE);
            recordTypeItem.getTip().setVisibility(View.GONE);
            recordTypeItem.getTvRight().setVisibility(View.VISIBLE);
            recordTypeItem.getTvRight().setText(FunSDK.TS("No_SDcard"));

            recordLengthItem.setVisibility(View.GONE);

        }
    }

    @Override
    public void onSaveSuccess() {
        // The flag is cleared first, so it no longer reports unsaved edits once the save has gone
        // through.
        settingsChanged = false;
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        finish();
    }

    private AdapterView.OnItemSelectedListener spinnerSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // This also fires for setSelection calls from the setters and on layout, so a change
            // only counts after the user has touched a spinner.
            if (spinnerTouched) {
                settingsChanged = true;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    private View.OnTouchListener spinnerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                spinnerTouched = true;
            }
            // Returning false leaves the touch to the spinner, so its dropdown still opens.
            return false;
        }
    };

    /**
     * This listener is shared by all five switch rows, and it only raises settingsChanged.
     */
    private ListSelectItem.OnRightClickListener itemRightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem listSelectItem, View view) {
            settingsChanged = true;
        }
    };

    @Override
    public AdvancedPresenterBase createPresenter() {
        // The activity is passed as both constructor arguments, and the presenter reports back
        // through the AdvancedView methods.
        return new SettingsPresenter(this, this);
    }

    private void onBackClick() {
        onBackPressed();
    }

    private void onSaveClick() {
        saveSettings();
    }

    /**
     * The field is declared after its users, but as a field it starts false before any listener
     * can run.
     */
    private boolean settingsChanged = false;

    public final void saveSettings() {
        AdvancedConfig advancedConfig = new AdvancedConfig();
        advancedConfig.recordConfig = new AdvancedConfig.RecordConfig();
        // Quality, type, priority, wake and external power are sent as raw spinner positions,
        // mirroring the setters that select them.
        advancedConfig.recordConfig.quality = recordQualitySpinner.getSelectedItemPosition();
        advancedConfig.recordConfig.type = recordTypeSpinner.getSelectedItemPosition();
        // PIR length, push interval and shutdown mode go through getSpinnerValue instead, and
        // their spinners were the ones given value arrays in initViews.
        advancedConfig.recordConfig.pirLength = getSpinnerValue(pirLengthSpinner);
        // A right value of 1 means on, which matches the setters writing 1 for true.
        advancedConfig.recordConfig.localSave = recordLocalSaveItem.getRightValue() == 1;

        advancedConfig.captureConfig = new AdvancedConfig.CaptureConfig();
        advancedConfig.captureConfig.quality = captureQualitySpinner.getSelectedItemPosition();
        advancedConfig.captureConfig.priority = capturePrioritySpinner.getSelectedItemPosition();
        advancedConfig.captureConfig.localSave = captureLocalSaveItem.getRightValue() == 1;

        advancedConfig.systemConfig = new AdvancedConfig.SystemConfig();
        advancedConfig.systemConfig.wifiWake = wifiWakeSpinner.getSelectedItemPosition();
        advancedConfig.systemConfig.externalPower = externalPowerSpinner.getSelectedItemPosition();
        advancedConfig.systemConfig.pushInterval = getSpinnerValue(pushIntervalSpinner);
        advancedConfig.systemConfig.lowBatteryPush = lowBatteryPushItem.getRightValue() == 1;
        advancedConfig.systemConfig.forceShutDown = getSpinnerValue(forceShutDownSpinner);
        advancedConfig.systemConfig.breathLamp = breathLampItem.getRightValue() == 1;
        // This is inverted to match setChargingSleep, so a right value of 0 means charging sleep
        // is on.
        advancedConfig.systemConfig.chargingSleep = chargingSleepItem.getRightValue() == 0;

        // The channel is sent with the same 0 used in loadSettings.
        presenter.saveSettings(this.getChannel(), 0, advancedConfig);
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, the confirm dialog's click finishes without saving, and the early
        // return keeps the screen open until then. With no changes, the normal back runs.
        if (settingsChanged) {
            DialogUtils.showConfirmDialog(this, FunSDK.TS("save_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdvancedActivity.this.finish();
                }
            }, null);
            return;
        }
        super.onBackPressed();
    }
}
