/*
 * Implemented by the transfer screen. CloudPresenter calls onDeviceListLoaded and
 * onTransferResult, and CloudDeviceAdapter calls onTransferRequest on a click.
 */
package app.core.module.cloud.contract;

import android.content.Context;

import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.List;

/** The screen of a cloud-service transfer, as its presenter and device list talk to it. */
public interface CloudView {

    Context getContext();

    void onStatusChanged(int eventType);

    void onOperationResult(boolean success);

    /** The devices the service can go to. */
    void onDeviceListLoaded(List<SDBDeviceInfo> list);

    /** The user picked the device at position to take the service. */
    void onTransferRequest(int position, SDBDeviceInfo info);

    void onTransferResult(boolean success);
}
