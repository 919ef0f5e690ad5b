package com.ui.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the vendor UI library's panorama viewer (served by no registry): shows the
 * panorama picture (a bitmap or a file) flat instead of on a sphere; keeps the modes it is given.
 */
public class PanoramaView extends ImageView {
    public Bitmap bitmap;
    public String savePath;
    public int type;
    public int viewMode;
    public int mode;
    public boolean showTouchFlag;
    public boolean positiveSwitching = true;
    public boolean displaying;

    /** Who hears of the panorama's touches (not forwarded by this flat stand-in). */
    public Object panoramaViewListener;

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAvailable() {
        return bitmap != null;
    }

    public void initPanorama(int type, int width, int height) {
        this.type = type;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
    }

    public void setImagePath(String path) {
        setBitmap(BitmapFactory.decodeFile(path));
    }

    public void setSavePath(String path) {
        savePath = path;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setShowTouchFlag(boolean show) {
        showTouchFlag = show;
    }

    public void setPositiveSitching(boolean positive) {
        positiveSwitching = positive;
    }

    public void startDisplay() {
        displaying = true;
    }

    public void reset() {
        displaying = false;
        setBitmap(null);
    }

    public void setOnPanormaViewListener(Object listener) {
        panoramaViewListener = listener;
    }
}
