/*
 * Shows a dialog with a QR code made from qrContent, plus the current Wi-Fi name and a tip. The
 * caller must set qrContent, ssid, tipContent and optionally onDismissListener before the dialog
 * is shown, since onCreateView reads them once. Dismissal is forwarded to that listener.
 */
package com.sydevia.activity.adddevice;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.mobile.base.BaseDialogFragment;

import app.common.ByteUtils;
import app.permission.BaseActivity;

public class QRCodeConfigDialog extends BaseDialogFragment {

    public ImageView qrCodeImage;
    public ImageView closeButton;
    public TextView wifiSsidText;
    public TextView tipText;

    public String qrContent;
    public String ssid;
    public String tipContent;

    public OnDismissListener onDismissListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.SimpleDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is the base class field read by every setup step, so inflation must come first.
        rootView = inflater.inflate(R.layout.dlg_qr_config_code, null);
        initViews();
        setCloseListener();
        showQrCode();
        return rootView;
    }

    public final void initViews() {
        qrCodeImage = rootView.findViewById(R.id.iv_qr_code_config);
        closeButton = rootView.findViewById(R.id.iv_close);
        wifiSsidText = rootView.findViewById(R.id.tv_wifi_ssid);
        tipText = rootView.findViewById(R.id.tv_qr_config_tip);
        // 设置二维码图片的大小
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams params = qrCodeImage.getLayoutParams();
        // The image is a square 90% of screen width, e.g. 1080 px gives 972 px.
        int targetWidth = (int) (dm.widthPixels * 0.9);
        params.height = params.width = targetWidth;
    }

    public final void setCloseListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public final void showQrCode() {
        // Touching outside no longer closes the dialog; the close icon does.
        getDialog().setCanceledOnTouchOutside(false);
        try {
            BitmapFactory.decodeResource(getResources(), R.drawable.icon_wifi);
            // The UTF-8 bytes of qrContent go to ByteUtils.decodeString with ISO-8859-1, a charset
            // that maps each byte to one character. A null qrContent throws here; the catch leaves
            // the image empty while the texts are still set.
            byte[] contentData = qrContent.getBytes("UTF-8");
            String content = ByteUtils.decodeString(contentData, "ISO-8859-1");
            Bitmap codeBitmap = BaseActivity.createQrBitmap(content, 800, null);
            // Only a live, non-recycled bitmap is shown.
            if (codeBitmap != null && !codeBitmap.isRecycled()) {
                qrCodeImage.setImageBitmap(codeBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String beforeSsid = String.format("%s:", FunSDK.TS("TR_Current_Connect_WiFi"));
        // With %s a null ssid prints "null" after the label.
        wifiSsidText.setText(String.format("%s%s", beforeSsid, ssid));
        tipText.setText(tipContent);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The optional listener is called after the base dismissal handling.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
