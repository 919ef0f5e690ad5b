/*
 * Builds and shows a non-cancelable dialog that explains which permissions are about to be
 * requested, then runs a caller's listener when the user confirms. getInstance keeps one dialog
 * per activity. setPermissions fills the permission heading and text from the PermissionType
 * table, and show stores the confirm listener and opens the dialog. The views are inflated and
 * wired once, in initDialog, so later calls for the same activity reuse them and only replace the
 * texts and the listener.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;

import app.core.dialog.BaseDialog;

import java.util.List;

public class PermissionTipsDialog extends BaseDialog implements View.OnClickListener{

    private View contentView;
    private AlertDialog dialog;
    private View.OnClickListener confirmListener;

    private DialogViews viewHolder;
    private Activity activity;

    /**
     * Shared across calls and replaced whenever a different activity asks, so it holds the views
     * of the last activity that requested it.
     */
    private static PermissionTipsDialog instance;

    /**
     * Looks up and wires the inflated layout's views. Its constructor reads contentView, so it can
     * only be built after initDialog has inflated that view.
     */
    public class DialogViews{

        public ImageView exitButton;
        public TextView okButton;
        public ImageView iconView;
        public TextView titleView;
        public TextView tipsView;
        public TextView permissionTitleView;
        public TextView permissionTipsView;

        public DialogViews() {
            LinearLayout layoutRoot = getContentView().findViewById(R.id.layoutRoot);
            this.exitButton = getContentView().findViewById(R.id.ivExit);
            this.okButton = getContentView().findViewById(R.id.btn_ok);

            this.iconView = getContentView().findViewById(R.id.iv_icon);
            this.iconView.setBackground(getActivity().getResources().getDrawable(R.drawable.icon));
            this.titleView = getContentView().findViewById(R.id.tv_title);
            // The app name is passed as the format argument of the translated title text, and
            // likewise for the tips text below.
            String title = String.format(FunSDK.TS("TR_Permission_Dlg_Title"),
                    getActivity().getResources().getString(R.string.app_name));
            titleView.setText(title+"");

            this.tipsView = getContentView().findViewById(R.id.tv_tips);
            String tips = String.format(FunSDK.TS("TR_Permission_Dlg_Tips"),
                   getActivity().getResources().getString(R.string.app_name));
            tipsView.setText(tips);

            this.permissionTitleView = getContentView().findViewById(R.id.tv_permission_title);
            this.permissionTipsView = getContentView().findViewById(R.id.tv_permission_tips);



            // OK runs the stored confirm listener first and then closes the dialog; with no
            // listener set it only closes.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //编写OK按钮的处理流程
                    if (confirmListener != null) {
                        confirmListener.onClick(view);
                    }
                    //取消窗口显示
                    dismissDialog(view);
                }
            });

            // The exit icon closes the dialog without calling the listener, so a caller that
            // starts its request in that listener makes no request.
            exitButton.setOnClickListener(v -> {
                //编写取消按钮的处理流程
                dismissDialog(v);
            });
        }

        private void dismissDialog(View view) {

            getDialog().dismiss();

        }
    }

    public PermissionTipsDialog(Activity activity) {
        this.activity = activity;
        initDialog();
    }



    private View getContentView() {
        return contentView;
    }

    private Activity getActivity() {
        return activity;
    }
    private AlertDialog getDialog(){
        return dialog;
    }

    /**
     * Reuses the instance while the same activity asks, and builds a new dialog bound to another
     * activity when that one calls. Synchronized so two callers cannot both find it null and build
     * two.
     */
    public synchronized static PermissionTipsDialog getInstance(Activity activity) {
        if(instance == null || instance.getActivity() != activity) {

            instance = new PermissionTipsDialog(activity);

        }

        return instance;

    }

    /**
     * Order matters here: contentView must be inflated before DialogViews is constructed, because
     * that constructor reads it through getContentView.
     */
    public final void initDialog(){
        dialog = new AlertDialog.Builder(activity,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_permission_tips, null);
        BaseActivity.translateViews(prepareView(contentView));
        dialog.setView(contentView);
        // With cancel disabled, only the OK and exit buttons close the dialog.
        dialog.setCancelable(false); //设置点击其他地方不消失
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        viewHolder = new DialogViews();
    }

    /**
     * Each call replaces the previous listener, so only the latest caller's action runs on OK.
     */
    public void show(View.OnClickListener listener){
        this.confirmListener = listener;
        dialog.show();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
    /**
     * Sets the heading and body for the given permission names. The body's format string gets
     * three arguments in this order: app name, title, content. Title and content are chosen by the
     * same rule. Returns the shared instance so show can be chained.
     */
    public PermissionTipsDialog setPermissions(List<String> viewPermission){
        //显示标题
        String permissionTitle = PermissionTipsDialog.PermissionType.getPermissionTitle(viewPermission);
        viewHolder.permissionTitleView.setText(permissionTitle);
        String permissionTips = String.format(FunSDK.TS("TR_Permission_Dlg_Permission_Tips"),
                activity.getResources().getString(R.string.app_name),
                PermissionTipsDialog.PermissionType.getPermissionTitle(viewPermission),
                PermissionTipsDialog.PermissionType.getPermissionContent(viewPermission)
        );
        viewHolder.permissionTipsView.setText(permissionTips);
        return instance;
    }

    /**
     * Maps a manifest permission name to its translated title and content. The texts are read
     * through FunSDK.TS once, when the enum class is first initialized.
     */
    public enum  PermissionType {
        CAMERA(FunSDK.TS("TR_Camera_Permission_Title"),FunSDK.TS("TR_Camera_Permission_Content"),Manifest.permission.CAMERA),
        RECORD_AUDIO(FunSDK.TS("TR_Record_Permission_Title"),FunSDK.TS("TR_Record_Permission_Content"),Manifest.permission.RECORD_AUDIO),
        EXTERNAL_STORAGE(FunSDK.TS("TR_EXTERNAL_STORAGE_Permission_Title"),FunSDK.TS("TR_EXTERNAL_STORAGE_Permission_Content"),Manifest.permission.WRITE_EXTERNAL_STORAGE),
        READ_EXTERNAL_STORAGE(FunSDK.TS("TR_EXTERNAL_STORAGE_Permission_Title"),FunSDK.TS("TR_EXTERNAL_STORAGE_Permission_Content"),Manifest.permission.READ_EXTERNAL_STORAGE),

        LOCATION(FunSDK.TS("TR_LOCATION_Permission_Title"),FunSDK.TS("TR_LOCATION_Permission_Content"),Manifest.permission.ACCESS_FINE_LOCATION),
        NOTIFICATIONS(FunSDK.TS("TR_NOTIFICATIONS_Permission_Title"),FunSDK.TS("TR_NOTIFICATIONS_Permission_Content"),Manifest.permission.POST_NOTIFICATIONS),
        READ_MEDIA_VIDEO(FunSDK.TS("TR_READ_MEDIA_VIDEO_Permission_Title"),FunSDK.TS("TR_READ_MEDIA_VIDEO_Permission_Content"),Manifest.permission.READ_MEDIA_VIDEO),
        READ_MEDIA_IMAGE(FunSDK.TS("TR_READ_MEDIA_IMAGE_Permission_Title"),FunSDK.TS("TR_READ_MEDIA_VIDEO_Permission_Content"),Manifest.permission.READ_MEDIA_IMAGES),


        NEARBY_WIFI_DEVICES(FunSDK.TS("TR_ACCESS_NEARBY_WIFI_Permission_Title"),FunSDK.TS("TR_LOCATION_Permission_Content"),Manifest.permission.NEARBY_WIFI_DEVICES),

        BLUETOOTH_SCAN(FunSDK.TS("TR_Common_Blue_Tooth_Permission"),FunSDK.TS("TR_Common_Blue_Tooth_Permission_Content"),Manifest.permission.BLUETOOTH_SCAN),
        BLUETOOTH_CONNECT(FunSDK.TS("TR_Common_Blue_Tooth_Permission"),FunSDK.TS("TR_Common_Blue_Tooth_Permission_Content"),Manifest.permission.BLUETOOTH_CONNECT),
        INSTALL_SHORTCUT(FunSDK.TS("TR_Common_ADD_DESK_Permission"),FunSDK.TS("TR_Common_ADD_DESK_Permission_Content"),Manifest.permission.INSTALL_SHORTCUT),

        // Combined entry, used when location and Bluetooth scanning are requested together
        BLUETOOTH_AND_LOCATION(FunSDK.TS("TR_Common_Blue_Tooth_Permission")+"\n"+FunSDK.TS("TR_LOCATION_Permission_Title"),
                FunSDK.TS("TR_Common_Blue_Tooth_Permission_Content")+" "+FunSDK.TS("TR_LOCATION_Permission_Content"),Manifest.permission.ACCESS_FINE_LOCATION+Manifest.permission.BLUETOOTH)


        ;
        public String title;
        public String content;
        public String permission;

        PermissionType(String title, String content, String permission) {
            this.title = title;
            this.content = content;
            this.permission = permission;
        }

        /**
         * Returns the content of the first entry, in declaration order, whose permission is in the
         * list. Example: [RECORD_AUDIO, CAMERA] gives CAMERA's content, because CAMERA is declared
         * first. A list of more than one name that holds both ACCESS_FINE_LOCATION and
         * BLUETOOTH_SCAN gets the combined entry instead. A list with no known name gives an empty
         * string.
         */
        public static String getPermissionContent(List<String> viewPermission){
            if (viewPermission.size()>1)
                if (viewPermission.contains(LOCATION.permission)
                        && viewPermission.contains(BLUETOOTH_SCAN.permission))
                    return BLUETOOTH_AND_LOCATION.content;
            for (PermissionType value : values()) {
                if (viewPermission.contains(value.permission)){
                    return value.content;
                }
            }
            return "";
        }
        /**
         * Same selection as getPermissionContent, but returning the title. Both must keep the same
         * order of checks so that the heading and body describe the same entry.
         */
        public static String getPermissionTitle(List<String> viewPermission){
            if (viewPermission.size()>1)
                if (viewPermission.contains(LOCATION.permission)
                        && viewPermission.contains(BLUETOOTH_SCAN.permission))
                    return BLUETOOTH_AND_LOCATION.title;
            for (PermissionType value : values()) {
                if (viewPermission.contains(value.permission)){
                    return value.title;
                }
            }
            return "";
        }

    }
}
