/*
 * Hosts a DeviceAdapter in a dialog and turns its taps and buttons into Listener calls. A row tap
 * selects one device, the all button passes the adapter's item list, cancel calls onCancel, and
 * any dismissal calls resetDialogDismissFlag. Every handler calls the listener directly, so
 * setListener has to run before the dialog is shown.
 */
package lib.app.ui.device;

import android.app.Dialog;
import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cofe.iclear.R;
import com.sydevia.data.DevicePojo;

import java.util.List;

import app.permission.BaseActivity;

/**
 * Shows the cameras found by Bluetooth: tap one to set it up, see them all in a list, or cancel.
 */
public class DeviceDialog extends Dialog {

    public interface Listener {
        void onDeviceSelected(DevicePojo devicePojo);

        void onDevicesSelected(List<DevicePojo> list);

        void onCancel();

        void resetDialogDismissFlag();
    }

    public final DeviceAdapter adapter;
    public Listener listener;

    public DeviceDialog(Context context) {
        super(context);
        setContentView(R.layout.dlg_found_devices);
        adapter = new DeviceAdapter(context);
        adapter.setItemClickListener((position, devicePojo) -> listener.onDeviceSelected(devicePojo));
        RecyclerView list = findViewById(R.id.rv_found_devices);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // Passes the adapter's own list, so it keeps growing if addDevice is called after this.
        findViewById(R.id.btn_found_all).setOnClickListener(v -> listener.onDevicesSelected(adapter.getItems()));
        findViewById(R.id.btn_found_cancel).setOnClickListener(v -> listener.onCancel());
        // Runs on every dismissal, whatever closed the dialog.
        setOnDismissListener(d -> listener.resetDialogDismissFlag());
        BaseActivity.translateViews(findViewById(R.id.layout_found_devices));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void addDevice(DevicePojo devicePojo) {
        adapter.addItem(devicePojo);
    }
}
