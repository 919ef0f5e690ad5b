/*
 * A ListSelectItem row whose right-hand text is set from a cloud-storage state code.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lib.FunSDK;
import com.ui.controls.ListSelectItem;

/**
 * The cloud-playback row: shows the device's cloud-storage state (1 open, 2 expired, 3 not open).
 */
public class ListSelectItemForCloud extends ListSelectItem {

    public ListSelectItemForCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCloudState(int state) {
        // States 2 and 3 show their translated texts from FunSDK.TS; 1 and any other value set the
        // text to empty.
        setRightText(state == 2 ? FunSDK.TS("TR_Cloud_Expired") : state == 3 ? FunSDK.TS("TR_Cloud_Not_Open") : "");
    }
}
