/*
 * Shows one checkbox per permission for a device, preset from a comma-separated extra. On confirm
 * it either shares the device with the entered account through FunSDK (type 4) or posts a
 * ShareDevPermission event with the choice and closes (any other type). PERMISSIONS and BOXES are
 * parallel arrays: index i pairs a permission name with its checkbox, and both the preset and the
 * read-back walk them together. A type 4 share's outcome comes back in OnFunSDKResult, which
 * closes the screen only on success.
 */
package com.sydevia.activity.share.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.cofe.iclear.R;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.sydevia.data.ShareDevPermission;
import com.ui.controls.XTitleBar;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.permission.BaseActivity;
import app.permission.MessageDispatcher;

/**
 * A share's permissions (PTZ, intercom, storage). Type 4 shares the device with the account
 * entered; type 3 reports the chosen permissions (ShareDevPermission) to the users screen.
 */
public class ShareDevSetPermissionActivity extends BaseActivity {

    public static final String[] PERMISSIONS = {"DP_PTZ", "DP_Intercom", "DP_LocalStorage"};
    /**
     * Must keep the same length and order as PERMISSIONS, or boxes get the wrong permission.
     */
    public static final int[] BOXES = {R.id.cb_share_ptz, R.id.cb_share_intercom, R.id.cb_share_storage};

    public String devId;
    public int shareType;

    public static void start(Context context, String devId, String permissions, int shareType, boolean fromQrCode) {
        // The permissions travel as one comma-separated string, e.g. "DP_PTZ,DP_Intercom".
        context.startActivity(new Intent(context, ShareDevSetPermissionActivity.class).putExtra("devId", devId)
                .putExtra("permissions", permissions).putExtra("shareType", shareType));
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_dev_set_permission);
        ((XTitleBar) findViewById(R.id.xb_share_permission)).setLeftClick(this::finish);
        devId = getIntent().getStringExtra("devId");
        // Without the extra the screen acts as a new share.
        shareType = getIntent().getIntExtra("shareType", 4);
        // String.valueOf turns a missing extra into the text "null", which matches no permission,
        // so all boxes start unchecked instead of split throwing.
        List<String> given = Arrays.asList(String.valueOf(getIntent().getStringExtra("permissions")).split(","));
        for (int i = 0; i < BOXES.length; i++) {
            ((CheckBox) findViewById(BOXES[i])).setChecked(given.contains(PERMISSIONS[i]));
        }
        // The account field is needed only when sharing anew.
        setViewVisibility(R.id.et_share_account, shareType == 4 ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_share_ok).setOnClickListener(this);
    }

    @Override
    public void onViewClick(int id) {
        // Walks the boxes in array order, so the joined string keeps PERMISSIONS' order, e.g. PTZ
        // and storage checked give "DP_PTZ,DP_LocalStorage".
        List<String> chosen = new ArrayList<>();
        for (int i = 0; i < BOXES.length; i++) {
            if (((CheckBox) findViewById(BOXES[i])).isChecked()) {
                chosen.add(PERMISSIONS[i]);
            }
        }
        if (shareType == 4) {
            // The screen stays open until the SYS_SHARE_DEVICE answer arrives.
            FunSDK.SysShareDevice(getUserId(), devId, getViewText(R.id.et_share_account), String.join(",", chosen), 0);
        } else {
            // An empty choice posts an empty permission string.
            EventBus.getDefault().post(new ShareDevPermission(devId, String.join(",", chosen), shareType));
            finish();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == EUIMSG.SYS_SHARE_DEVICE) {
            // A negative arg1 is an error code; the screen stays open so the user can try again.
            if (msg.arg1 < 0) {
                MessageDispatcher.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
            } else {
                Toast.makeText(this, FunSDK.TS("TR_Share_S"), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        return 0;
    }
}
