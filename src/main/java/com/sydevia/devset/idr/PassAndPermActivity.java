/*
 * Lists two device rows, password and contacts, and each opens its own activity when tapped.
 * initViews shows the password row only when the channel's password is manageable and no local
 * encrypted token exists. updateContactsVisibility shows contacts only for an account login with
 * the SUPPORT_CONTACTS feature, and it runs again in onRestart, so returning from another screen
 * refreshes the row. Right-side taps are forwarded to the row's own click, so both kinds of tap
 * reach onViewClick.
 */
package com.sydevia.devset.idr;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.DevPsdManageActivity;
import com.sydevia.devset.idr.contacts.ContactsActivity;

import app.core.util.AppConfigUtils;
import app.core.activity.BaseDeviceActivity;

public class PassAndPermActivity extends BaseDeviceActivity {

    private ListSelectItem passwordItem;
    private ListSelectItem contactsItem;

    private XTitleBar titleBar;

    @Override
    public void onCreateContent(Bundle bundle) {
        setContentView(R.layout.idrset_pass_perm_act);
        // initViews must come first, because the other two calls use the fields it assigns.
        initViews();
        updateContactsVisibility();
        bindListeners();
    }

    /**
     * This only ever sets VISIBLE, so once the row is shown it stays until onPermissionChanged
     * hides it.
     */
    public final void updateContactsVisibility() {
        if (DataCenter.getInstance().isAccountLogin(PassAndPermActivity.this)) {
            if (AppConfigUtils.hasFeature(this, "SUPPORT_CONTACTS")) {
                contactsItem.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void bindListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                PassAndPermActivity.this.finish();
            }
        });
        passwordItem.setOnClickListener(this);
        contactsItem.setOnClickListener(this);
        contactsItem.setOnRightClick(rightClickListener);
        passwordItem.setOnRightClick(rightClickListener);
    }

    private ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem listSelectItem, View view) {
            // performClick fires the row's click listener, which is this activity, so a right-side
            // tap ends in onViewClick with the row's id.
            listSelectItem.performClick();
        }
    };


    @Override
    public void onLoadData(boolean b) {

    }

    @Override
    public void onViewClick(int id) {
        switch (id) {
            case R.id.change_password:
                startActivity(new Intent(this, DevPsdManageActivity.class));
                break;
            case R.id.change_person:
                startActivity(new Intent(this, ContactsActivity.class));
                break;
        }
    }

    public final void initViews() {
        titleBar = findViewById(R.id.xb_pwd_manager);
        passwordItem = findViewById(R.id.change_password);
        contactsItem = findViewById(R.id.change_person);
        // For example, a manageable password with an empty token shows the row, while a stored
        // token or a non-manageable device hides it.
        if (DataCenter.getInstance().isPsdManageable(getChannel())) {
            String pwd = FunSDK.DevGetLocalEncToken(getChannel());
            if (TextUtils.isEmpty(pwd)) {
                passwordItem.setVisibility(View.VISIBLE);
            } else {
                passwordItem.setVisibility(View.GONE);
            }
        } else {
            passwordItem.setVisibility(View.GONE);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        updateContactsVisibility();
    }

    @Override
    public boolean onPermissionChanged(boolean b) {
        // Contacts is hidden only when the argument is true and the row has already been looked
        // up; the base result is returned either way.
        if (b && contactsItem != null){
            contactsItem.setVisibility(View.GONE);
        }
        return super.onPermissionChanged(b);
    }
}
