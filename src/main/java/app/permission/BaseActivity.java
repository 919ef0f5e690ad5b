/*
 * Ties an activity's lifetime to an SDK callback id. onCreate registers with FunSDK before the
 * subclass builds its content, then translates every TextView in the content tree. onDestroy
 * closes the screen's spinner and then unregisters. Subclasses also share view lookups by id, the
 * screen size, navigation helpers and QR bitmap builders.
 */
package app.permission;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lib.FunSDK;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lib.IFunSDKResult;
import com.mobile.main.DataCenter;

import com.mobile.main.DataCenter;

import app.ui.dialog.loading.LoadingDialogHelper;

/**
 * The app's base activity: registers itself for SDK results under getUserId(), builds its content
 * in onCreateContent, sends view clicks to onViewClick and translates the texts of its views.
 */
public abstract class BaseActivity extends AppCompatActivity implements IFunSDKResult, View.OnClickListener {

    public static final String TAG = "BaseActivity";

    /**
     * Set by RegUser in onCreate and released by UnRegUser in onDestroy.
     */
    public int sdkUserId;
    /**
     * Read once in onCreate before onCreateContent, so subclasses can already use the size while
     * building their content.
     */
    public int screenWidth;
    public int screenHeight;

    public abstract void onCreateContent(Bundle savedInstanceState);

    public void onViewClick(int viewId) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before onCreateContent, so SDK calls made while the screen is being built
        // already have a user id to report to.
        sdkUserId = FunSDK.RegUser(this);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Translation runs after this call, so it covers only the views present once the subclass
        // has set its content; views added later keep their raw keys.
        onCreateContent(savedInstanceState);
        View content = findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            translateViews((ViewGroup) content);
        }
    }

    @Override
    protected void onDestroy() {
        // Closes this screen's spinner before the activity goes away.
        LoadingDialogHelper.getInstance(this).dismiss();
        // Releases the SDK id before super.onDestroy, pairing the RegUser made in onCreate.
        FunSDK.UnRegUser(sdkUserId);
        super.onDestroy();
    }

    public int getUserId() {
        return sdkUserId;
    }

    /** The device being worked on (its serial number). */
    public String getChannel() {
        return DataCenter.getInstance().getCurDevSn();
    }

    @Override
    public void onClick(View v) {
        onViewClick(v.getId());
    }

    /**
     * Returning false leaves the touch unconsumed.
     */
    public boolean onTouch(View v, android.view.MotionEvent event) {
        return false;
    }

    public LoadingDialogHelper getLoadingDialog() {
        return LoadingDialogHelper.getInstance(this);
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is not in the layout.
     */
    public void setViewText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    public String getViewText(int id) {
        return ((TextView) findViewById(id)).getText().toString();
    }

    public void setViewVisibility(int id, int visibility) {
        findViewById(id).setVisibility(visibility);
    }

    public int getViewVisibility(int id) {
        return findViewById(id).getVisibility();
    }

    /** Layout texts are translation keys: each TextView shows FunSDK.TS of its text and hint. */
    public static void translateViews(ViewGroup group) {
        // Walks depth-first, so a nested group is fully translated before its later siblings.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                translateViews((ViewGroup) child);
            } else if (child instanceof TextView) {
                TextView text = (TextView) child;
                // Empty texts are skipped, so TS is never given an empty key.
                if (text.getText().length() > 0) {
                    text.setText(FunSDK.TS(text.getText().toString()));
                }
                if (text.getHint() != null) {
                    text.setHint(FunSDK.TS(text.getHint().toString()));
                }
            }
        }
    }

    /** The device the app is working with. */
    public String getDevId() {
        return DataCenter.getInstance().getCurrentDevId();
    }

    /** A QR code of the text, size x size pixels, with the logo (if any) in its middle. */
    public static Bitmap createQrBitmap(String content, int size, Bitmap logo) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            // Pixels are stored row-major at y*size+x; for example, with size 200 the point (3, 1)
            // lands at index 203.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            if (logo != null) {
                // Centres the logo: with size 200 and a logo 40 wide, its left edge is at 80.
                new Canvas(bitmap).drawBitmap(logo, (size - logo.getWidth()) / 2f, (size - logo.getHeight()) / 2f, null);
            }
            return bitmap;
        } catch (WriterException e) {
            // Returns null instead of throwing when the text cannot be encoded.
            return null;
        }
    }

    /** Gives the input at id a drop-down of the texts. */
    public android.widget.AutoCompleteTextView setAutoCompleteList(int id, java.util.List<String> texts) {
        android.widget.AutoCompleteTextView input = findViewById(id);
        input.setAdapter(new android.widget.ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, texts));
        return input;
    }

    /** Shows the password at id in plain text, or hides it again. */
    public void togglePasswordVisibility(int id) {
        android.widget.EditText input = findViewById(id);
        // The second argument is true while a transformation method is set on the input.
        com.app.utils.ViewUtils.setPasswordVisible(input, input.getTransformationMethod() != null);
    }

    public void openActivity(Class<?> cls) {
        startActivity(new android.content.Intent(this, cls));
    }

    /** Finishes every running activity of the app. */
    public static void clearActivities() {
        // Iterates a copy, so the loop is not disturbed if finishing an activity changes the list.
        for (android.app.Activity activity : new java.util.ArrayList<>(com.mobile.main.MyApplication.getInstance().activities)) {
            activity.finish();
        }
    }

    /** The app is being left (for good when exit); true when the activity saw to it itself. */
    public boolean onExit(boolean exit) {
        // By default the activity leaves the exit to its caller.
        return false;
    }

    /** A code of the format, size x size pixels, drawn with the hints, with the logo (if any) in its middle. */
    public static Bitmap createQrBitmap(String content, Bitmap logo, BarcodeFormat format, int size,
                                        java.util.Map<com.google.zxing.EncodeHintType, ?> hints) throws WriterException {
        // Unlike the overload above, this one applies the given hints and format, lets
        // WriterException reach the caller, and sets pixels one at a time.
        BitMatrix matrix = new com.google.zxing.MultiFormatWriter().encode(content, format, size, size, hints);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        if (logo != null) {
            new Canvas(bitmap).drawBitmap(logo, (size - logo.getWidth()) / 2f, (size - logo.getHeight()) / 2f, null);
        }
        return bitmap;
    }

    /**
     * startActivity only queues the launch, so finishing right afterwards still opens the new
     * screen.
     */
    public void startActivityAndFinish(Class<?> cls) {
        openActivity(cls);
        finish();
    }
}
