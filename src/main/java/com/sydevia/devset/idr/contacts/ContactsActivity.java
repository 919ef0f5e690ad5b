/*
 * Shows only the title; addRows adds no rows, so the list under it stays empty.
 */
package com.sydevia.devset.idr.contacts;

import com.lib.FunSDK;
import com.sydevia.devset.SimpleSetActivity;

/** The doorbell's contacts. */
public class ContactsActivity extends SimpleSetActivity {

    @Override
    public void addRows() {
        titleBar.setTitleText(FunSDK.TS("TR_Contacts"));
    }
}
