/*
 * Shows a loading dialog with a row of dots that slide across and repeat, and it does not close on
 * an outside touch. onCreate inflates the layout, sets the message and builds one DotView per spot
 * that the ProgressLayout reports. onStart then builds staggered animators over those dots and
 * hands them to a LoopingAnimatorListener, which replays them until onStop cancels it.
 * createAnimators reads spots and spotCount, so initSpots must have run before it.
 */
package app.ui.spinner;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import dmax.dialog.ProgressLayout;

import app.resources.ids.DimenIds;
import app.resources.ids.DrawableIds;
import app.resources.ids.LayoutIds;
import app.resources.ids.TextIds;
import app.resources.ids.ViewIds;

public class LoadingDialog extends AlertDialog {

    public DotView[] spots;

    public LoopingAnimatorListener loopAnimator;

    public TextView messageView;

    public int spotCount;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @SuppressLint("NewApi")
    public final Animator[] createAnimators(){

        Animator[] animators = new Animator[spotCount];

        // Each dot starts 150 ms after the one before it, so the third dot (i = 2) waits 300 ms
        // and the dots trail one another across the same 1500 ms path.
        for (int i = 0; i < spots.length; i++){
            // "xFactor" is resolved by ObjectAnimator to DotView.setXFactor
            ObjectAnimator xFactorAnimator = ObjectAnimator.ofFloat(spots[i], "xFactor", 0f, 1f);
            xFactorAnimator.setDuration(1500);
            xFactorAnimator.setInterpolator(new SpotInterpolator());
            xFactorAnimator.setStartDelay(150 * i);

            animators[i] = xFactorAnimator;
        }

        return animators;

    }

    public final void initSpots(){
        ProgressLayout progressLayout = findViewById(ViewIds.progress_layout);
        spotCount = progressLayout.getSpotsCount();
        spots = new DotView[spotCount];

        Resources res = getContext().getResources();
        int invisibleSize = res.getDimensionPixelSize(DimenIds.size_spot_invisible);
        int sizeOfXMovement = res.getDimensionPixelSize(DimenIds.size_spot_x_move);

        for(int i = 0; i < spots.length; i++){
            DotView dotView = new DotView(getContext());
            dotView.setBackgroundResource(DrawableIds.circle_accent);
            dotView.setSpotOffset(sizeOfXMovement);
            // A factor of -1 puts the dot one offset to the left of its origin until its animator
            // moves the factor from 0 to 1.
            dotView.setXFactor(-1f);
            // Width and height both use the invisible-spot size, so the dot is square.
            progressLayout.addView(dotView, invisibleSize, invisibleSize);
            spots[i] = dotView;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.dialog_loading);

        messageView = findViewById(ViewIds.message);
        messageView.setText(TextIds.loading);
        setCanceledOnTouchOutside(false);
        initSpots();

    }

    @Override
    public void onStart() {

        super.onStart();

        Animator[] animators = createAnimators();

        loopAnimator = new LoopingAnimatorListener(animators);

        loopAnimator.startAnimators();

    }

    @Override
    public void onStop() {
        super.onStop();
        // This only sets the listener's flag, so the set that is already running plays to its end
        // and then does not restart.
        loopAnimator.cancel();
    }
}
