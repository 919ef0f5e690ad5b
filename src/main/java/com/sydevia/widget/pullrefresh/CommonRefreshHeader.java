/*
 * A SmartRefreshLayout header built in code: one centred TextView with FunSDK.TS's Pull_To_Refresh
 * text, full width with 24 px of padding above and below; no refresh state changes it.
 */
package com.sydevia.widget.pullrefresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.lib.FunSDK;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/** The pull-to-refresh header of the app's pages: a line of text. */
public class CommonRefreshHeader extends SimpleComponent implements RefreshHeader {

    public CommonRefreshHeader(Context context) {
        // Null attrs and style 0, because the header is built only in code, not from XML.
        super(context, null, 0);
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, 24, 0, 24);
        text.setText(FunSDK.TS("Pull_To_Refresh"));
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
