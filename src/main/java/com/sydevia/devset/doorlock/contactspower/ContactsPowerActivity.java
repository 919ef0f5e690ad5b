/*
 * Shows only the title; addRows adds no rows, so the list under it stays empty.
 */
package com.sydevia.devset.doorlock.contactspower;

import com.lib.FunSDK;
import com.sydevia.devset.SimpleSetActivity;

/** The contacts allowed to open the door lock paired with the device. */
public class ContactsPowerActivity extends SimpleSetActivity {

    @Override
    public void addRows() {
        titleBar.setTitleText(FunSDK.TS("TR_Contacts_Power"));
    }
}
