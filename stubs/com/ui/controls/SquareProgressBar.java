package com.ui.controls;

/**
 * Stand-in for the vendor UI library's square progress bar (served by no registry). The app uses
 * its listener only: told when a pull asks for a refresh and when the preview is shown or left.
 */
public class SquareProgressBar {

    public interface OnProgressListener {
        void onRefresh(boolean refresh);

        void onPreviewChanged(boolean isPreview);
    }
}
