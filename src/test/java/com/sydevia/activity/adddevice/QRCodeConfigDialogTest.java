/*
 * Shows the Wi-Fi QR dialog in a bare FragmentActivity and checks three things. The SSID label
 * must show the SSID. The bitmap in the image view, decoded with the ZXing QRCodeReader, must give
 * back exactly the string set as qrContent. The close button must fire the dismiss listener. Every
 * field is set on the dialog before show, and the results are read back through the dialog's views
 * afterwards.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sydevia.activity.account.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class QRCodeConfigDialogTest {

    @Before
    public void pauseFrames() {
        // Robolectric's frame choreographer is paused for each test, so frame callbacks are not
        // driven on their own while screens are set up.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void showsAQrCodeOfTheWifiForTheCamera() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QRCodeConfigDialog dialog = new QRCodeConfigDialog();
        dialog.qrContent = "S:home-net\nP:secret123";
        dialog.ssid = "home-net";
        dialog.tipContent = "TR_Scan_Tip";
        // A one-element array lets the lambda record the dismiss, because a captured local must be
        // effectively final.
        boolean[] dismissed = {false};
        dialog.onDismissListener = d -> dismissed[0] = true;
        dialog.show(host.getSupportFragmentManager(), "qr");
        Accounts.idle();

        assertEquals("TR_Current_Connect_WiFi:home-net", dialog.wifiSsidText.getText().toString());
        Bitmap code = ((BitmapDrawable) dialog.qrCodeImage.getDrawable()).getBitmap();
        // The array holds one ARGB int per pixel, and getPixels fills it row by row with a stride
        // equal to the width, which is the layout RGBLuminanceSource reads; a 200 by 200 bitmap,
        // for example, would need 40000 entries.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer turns the luminance into black and white modules before decoding, and
        // decode throws when no QR code is found, which fails the test.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals("S:home-net\nP:secret123", new QRCodeReader().decode(image).getText());

        dialog.closeButton.performClick();
        Accounts.idle();
        assertTrue(dismissed[0]);
    }
}
