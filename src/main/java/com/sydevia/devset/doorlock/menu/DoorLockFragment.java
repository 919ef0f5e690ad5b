/*
 * Shows the paired lock's id in a plain TextView. setDoorLockInfo stores the device, lock and
 * channel and refreshes the text. It may be called before or after the view exists, because
 * createContentView also fills the text. newInstance only records whether the panel was opened
 * from settings, as an argument.
 */
package com.sydevia.devset.doorlock.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.base.BaseFragment;

/** The live view's door-lock panel: the lock paired with the device's channel. */
public class DoorLockFragment extends BaseFragment {
    /**
     * Only lockId is displayed; devId and channel are just kept.
     */
    public String devId;
    public String lockId;
    public int channel;
    public TextView lockText;

    /** fromSettings: opened from the lock's settings rather than the live view (kept as an argument). */
    public static DoorLockFragment newInstance(boolean fromSettings) {
        DoorLockFragment fragment = new DoorLockFragment();
        Bundle args = new Bundle();
        args.putBoolean("fromSettings", fromSettings);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        lockText = new TextView(getContext());
        // Fills the text with whatever lock was set before the view existed.
        showLock();
        return lockText;
    }

    public void setDoorLockInfo(String devId, String lockId, int channel) {
        this.devId = devId;
        this.lockId = lockId;
        this.channel = channel;
        showLock();
    }

    public void showLock() {
        // Before the view is created there is nothing to update, and the text is filled later in
        // createContentView.
        if (lockText != null) {
            // A lock that was never set shows as the word null after the title.
            lockText.setText(FunSDK.TS("TR_Door_Lock") + " " + lockId);
        }
    }
}
