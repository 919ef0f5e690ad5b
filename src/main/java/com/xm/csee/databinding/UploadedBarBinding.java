/*
 * Holds the three ButtonCheck views of an included bar; there is no inflate, only bind on a view
 * the include has already created.
 */
package com.xm.csee.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import androidx.viewbinding.ViewBinding;
import com.cofe.iclear.R;
import com.ui.controls.ButtonCheck;

/**
 * View binding of layout uploaded_bar: cancel, select all and delete.
 */
public final class UploadedBarBinding implements ViewBinding {
    public final RelativeLayout rootView;
    /**
     * Bound to id editCancel; buttonSecond is editSelect and buttonThird is editDelete.
     */
    public final ButtonCheck buttonFirst;
    public final ButtonCheck buttonSecond;
    public final ButtonCheck buttonThird;

    public UploadedBarBinding(RelativeLayout rootView, ButtonCheck buttonFirst, ButtonCheck buttonSecond, ButtonCheck buttonThird) {
        this.rootView = rootView;
        this.buttonFirst = buttonFirst;
        this.buttonSecond = buttonSecond;
        this.buttonThird = buttonThird;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static UploadedBarBinding bind(View root) {
        // The view passed in must be the bar's own RelativeLayout, not the page root, for the ids
        // to be found inside it.
        return new UploadedBarBinding((RelativeLayout) root,
                (ButtonCheck) root.findViewById(R.id.editCancel),
                (ButtonCheck) root.findViewById(R.id.editSelect),
                (ButtonCheck) root.findViewById(R.id.editDelete));
    }
}
