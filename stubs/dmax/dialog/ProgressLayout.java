package dmax.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cofe.iclear.R;

/**
 * Stand-in for the spots-dialog library's progress layout (not served by a registry): a frame that
 * holds the moving spots and tells how many its layout asks for (attribute spotsCount).
 */
public class ProgressLayout extends FrameLayout {

    public int spotsCount;

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressLayout);
        spotsCount = a.getInt(R.styleable.ProgressLayout_spotsCount, 5);
        a.recycle();
    }

    public int getSpotsCount() {
        return spotsCount;
    }
}
