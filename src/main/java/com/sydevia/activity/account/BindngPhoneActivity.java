/*
 * Screen that binds an email address or a phone number to the logged-in account. The
 * isShowBindPhone intent extra picks the mode. initData reads the stored user name and password,
 * reloads the user details and starts a region load whose callback builds the country-code popup.
 * If the account already has that kind of contact, updateBindingView shows the success state
 * instead of the form. The captcha button requests a code and the OK button sends the bind request
 * with the typed code. Both replies reach OnFunSDKResult, which starts a 120-second countdown
 * after a code is sent and finishes the screen after a bind succeeds.
 */
package com.sydevia.activity.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cofe.iclear.R;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;
import com.sydevia.widget.CountDownView;

import app.common.ByteUtils;
import app.main.account.login.CountryAdapter;
import lib.app.account.country.CountryCallback;
import lib.app.util.LayoutUtils;
import lib.app.util.NetworkUtil;
import app.core.popup.SpinnerPopup;
import lib.app.countdown.PageCallback;
import lib.app.manager.AccountManager;
import lib.app.manager.region.data.RegionManager;
import app.core.player.user.UserInfoLoader;
import app.permission.BaseActivity;
import app.permission.MessageDispatcher;
import app.base.util.SharedPrefs;
import app.common.utils.TimeUtils;

import java.util.List;

public class BindngPhoneActivity extends BaseActivity implements PageCallback, CountryCallback {

    public XTitleBar titleBar;
    public EditText accountInput;
    public CountDownView captchaCountDown;
    public EditText captchaInput;
    public Button okButton;
    public TextView countryTelText;
    public ButtonCheck countryTelButton;
    public LinearLayout countryLayout;
    public LinearLayout captchaView;
    public RecyclerView countryRecycler;
    public CountryAdapter countryAdapter;
    public SpinnerPopup popupWindow;
    public RegionManager regionManager;
    /**
     * Region currently chosen. While it is set and the region manager is ready, phone numbers are
     * checked against its number rule and prefixed with its country number.
     */
    public PhoneLocalResp localPhone;
    /**
     * Trimmed text of the account field, read again at each button click so that edits made after
     * an earlier send are used.
     */
    public String inputValue;
    public String userName;
    public String userToken;
    /**
     * Account last sent to the SDK: the email, the bare phone number, or "countryNum:number".
     * startCountdown shows it after a code is sent.
     */
    public String targetAccount;
    /**
     * True when the isBindAccount extra says so or when the account already holds this screen's
     * kind of contact. It selects the success view and stops setHintIfNotBound from changing the
     * hint.
     */
    public boolean bindAccount;
    /**
     * Phone mode when true, email mode when false; every mode branch on this screen reads it.
     */
    public boolean showBindPhone;
    public ImageView successIcon;
    public TextView successText;
    public TextView successTipText;
    public XMUserInfoBean userInfo;
    public UserInfoLoader dataLoader;

    @Override
    public void onCreateContent(Bundle bundle) {
        // initViews must run first, because initTitleBar, initData and updateBindingView use the
        // views it looks up.
        setContentView(R.layout.activity_binding_phone);
        initViews();
        initTitleBar();
        initData();
    }

    /**
     * Disabling the button while counting stops a second code request. The text is the remaining
     * seconds followed by the translated unit.
     */
    private void showCountdown(int seconds) {
        captchaCountDown.setEnabled(false);
        captchaCountDown.setText(seconds + FunSDK.TS("general_second"));
    }

    private void resetCountdown() {
        captchaCountDown.setEnabled(true);
        captchaCountDown.setText(FunSDK.TS("get_captcha"));
    }

    @Override
    public void onDestroy() {
        // Cancelling before teardown stops further countdown callbacks from posting updates to
        // this screen's views.
        captchaCountDown.cancel();
        super.onDestroy();
    }

    @Override
    public void onCountDownTick(final int seconds) {
        // Posting to the main looper keeps the view update on the UI thread, whichever thread
        // delivers the tick.
        new Handler(Looper.getMainLooper()).post(() -> showCountdown(seconds));
    }

    @Override
    public void onCountDownFinish() {
        new Handler(Looper.getMainLooper()).post(this::resetCountdown);
    }

    /**
     * On a valid email, records it in targetAccount and requests a binding code. A loading dialog
     * that cannot be cancelled stays up until OnFunSDKResult dismisses it. An invalid email only
     * shows a toast.
     */
    public final void sendEmailCode() {
        if (!TimeUtils.isEmail(inputValue)) {
            Toast.makeText(this, FunSDK.TS("error_email_formatter"), Toast.LENGTH_LONG).show();
        } else {
            targetAccount = inputValue;
            FunSDK.SysSendBindingEmailCode(getUserId(), targetAccount, userName, userToken, 0);
            getLoadingDialog().show();
            getLoadingDialog().setCancelable(false);
        }
    }

    /**
     * Takes one of three paths. If regions are ready and a region is chosen, the number must match
     * that region's rule. For example, country number "44" and input "12345" become "44:12345",
     * which is encoded and sent as a global phone code. Otherwise a plain isPhone check guards the
     * older binding-phone call. Invalid input only toasts.
     */
    public final void sendPhoneCode() {
        if (regionManager.isReady() && localPhone != null) {
            String phoneNumberRule = localPhone.getPhoneNumberRule();
            if (TimeUtils.isPhoneWithRule(inputValue, phoneNumberRule)) {
                targetAccount = String.format("%s:%s", localPhone.getCountryNum(), inputValue);
                FunSDK.SysSendGlobalPhoneCode(getUserId(), ByteUtils.encode(targetAccount), "bin", 0);
            } else {
                Toast.makeText(this,
                        String.format(FunSDK.TS("TR_Phone_Number_Error"), localPhone.getCountryNum()),
                        Toast.LENGTH_SHORT).show();
                // Returning here skips the loading dialog, which would otherwise stay up with no
                // request to dismiss it.
                return;
            }
        } else if (TimeUtils.isPhone(inputValue)) {
            targetAccount = inputValue;
            FunSDK.SysSendBindingPhoneCode(getUserId(), targetAccount, userName, userToken, 0);
        } else {
            Toast.makeText(this, FunSDK.TS("TR_Input_Correct_Phone_Num"), Toast.LENGTH_SHORT).show();
            return;
        }
        getLoadingDialog().show();
        getLoadingDialog().setCancelable(false);
    }

    /**
     * Only the phone region list and its current entry are used; the country list and current
     * country are ignored.
     */
    private void onRegionsLoaded(List<PhoneLocalResp> regions, PhoneLocalResp currentRegion,
                                  List<RegionBean> countries, RegionBean currentCountry) {
        showCountryPopup(regions, currentRegion);
    }

    /**
     * initCountryList must run before the adapter is set, because it assigns countryRecycler from
     * the inflated popup view. localPhone takes the current region in both modes. Phone mode also
     * shows the code button, fills the code text and shows the country row.
     */
    public final void showCountryPopup(List<PhoneLocalResp> countries, PhoneLocalResp currentCountry) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.item_register_pop, null);
        initCountryList(popupView);

        SpinnerPopup.Builder popupBuilder = new SpinnerPopup.Builder(this);
        popupBuilder.setContentView(popupView);
        // Dismissing resets the button value to 0, pairing with setBtnValue(1) in
        // onCountryLayoutClick.
        popupBuilder.setOnDismissListener(this::resetCountryTelButton);
        popupBuilder.setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // popupWindow is assigned before the adapter that calls dismissCountryPopup is created, so
        // that call never sees it null.
        popupWindow = popupBuilder.build();

        countryAdapter = new CountryAdapter(
                getBaseContext(), countries, this);
        countryAdapter.initData();
        countryRecycler.setAdapter(countryAdapter);

        localPhone = currentCountry;
        if (showBindPhone) {
            countryTelButton.setVisibility(View.VISIBLE);
            // Shows the default region's country number before the user picks one.
            onCountrySelected(currentCountry);
            showCountryLayout();
            setHintIfNotBound();
        }
    }

    public final void setHintIfNotBound() {
        if (!bindAccount) {
            accountInput.setHint(FunSDK.TS("TR_Input_mobile_phone_number"));
        }
    }

    public final void initCountryList(View parentView) {
        countryRecycler = parentView.findViewById(R.id.recycle_register_country);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        countryRecycler.setLayoutManager(layoutManager);
    }

    /**
     * popupWindow stays null until the region load builds it, so taps on the country row before
     * then do nothing. The popup opens anchored to countryLayout, offset 20 vertically.
     */
    private void onCountryLayoutClick(View view) {
        if (popupWindow != null) {
            popupWindow.show(countryLayout, 0, 20);
            countryTelButton.setBtnValue(1);
        }
    }

    @Override
    public void onCountrySelected(PhoneLocalResp region) {
        // A null selection keeps the previous region and the text it shows.
        if (region == null) {
            return;
        }
        localPhone = region;
        countryTelText.setText(region.getCountryNum());
    }

    @Override
    public void onCountryCleared() {
    }

    @Override
    public void dismissCountryPopup() {
        popupWindow.dismiss();
    }

    private void resetCountryTelButton() {
        countryTelButton.setBtnValue(0);
    }

    public final void showCountryLayout() {
        countryLayout.setVisibility(View.VISIBLE);
    }

    public final void initViews() {
        titleBar = findViewById(R.id.page_title);
        accountInput = findViewById(R.id.binding_mobile);
        captchaCountDown = findViewById(R.id.binding_get_captcha_btn);
        captchaInput = findViewById(R.id.binding_captcha_input);
        okButton = findViewById(R.id.binding_ok_btn);
        countryTelText = findViewById(R.id.tv_country_tel);
        countryTelButton = findViewById(R.id.btn_country_tel_click);
        countryLayout = findViewById(R.id.layout_bind_account_country);
        captchaView = findViewById(R.id.binding_captcha_view);
        successIcon = findViewById(R.id.iv_bind_success);
        successText = findViewById(R.id.tv_bind_success);
        successTipText = findViewById(R.id.tv_bind_success_tip);
        okButton.setOnClickListener(this);
        captchaCountDown.setOnClickListener(this);
        captchaCountDown.setXMCountDownListener(this);
        countryLayout.setOnClickListener(this::onCountryLayoutClick);

        // The cast needs the captcha view's parent to be a LinearLayout. The row is 50dp tall on
        // tablets and 90dp on phones.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) captchaView.getLayoutParams();
        if (layoutParams != null) {
            if (LayoutUtils.isTablet(this)) {
                layoutParams.height = TimeUtils.dpToPx(this, 50.0F);
            } else {
                layoutParams.height = TimeUtils.dpToPx(this, 90.0F);
            }
            captchaView.setLayoutParams(layoutParams);
        }
    }

    public final void initTitleBar() {
        // Back in the title bar cancels the countdown before finishing.
        titleBar.setLeftClick(this::closeAndFinish);
    }

    public final void initData() {
        // This dialog is dismissed by the next OnFunSDKResult call, whatever message it carries.
        getLoadingDialog().show();
        dataLoader = UserInfoLoader.getInstance(this);
        dataLoader.load();

        bindAccount = getIntent().getBooleanExtra("isBindAccount", false);
        showBindPhone = getIntent().getBooleanExtra("isShowBindPhone", false);

        userName = SharedPrefs.getInstance(this).getString("user_username", "");
        // The stored password is sent with the user name in every email or phone code and bind
        // request.
        userToken = AccountManager.getInstance(this).getPassword(this);
        accountInput.requestFocus();

        regionManager = RegionManager.getInstance(this);
        // Until this callback runs, localPhone and popupWindow stay null, so sendPhoneCode and
        // sendBindingPhone take the plain isPhone path.
        regionManager.loadRegions((regions, currentRegion, countries, currentCountry) ->
                onRegionsLoaded(regions, currentRegion, countries, currentCountry));

        userInfo = DataCenter.getInstance().getUserInfo();

        if (!StringUtils.isStringNULL(userInfo.getMail()) && !showBindPhone) {
            bindAccount = true;
        }
        if (!StringUtils.isStringNULL(userInfo.getPhone()) && showBindPhone) {
            bindAccount = true;
        }

        if (showBindPhone) {
            titleBar.setTitleText(FunSDK.TS("TR_UserCenter_bindPhone"));
        } else {
            titleBar.setTitleText(FunSDK.TS("TR_UserCenter_bindEmail"));
        }

        // Runs last, so that bindAccount and the mode are settled before the form or the success
        // view is chosen.
        updateBindingView(bindAccount);
    }

    private void closeAndFinish() {
        captchaCountDown.cancel();
        finish();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        getLoadingDialog().dismiss();
        // A negative arg1 is an error; MessageDispatcher shows it and the switch is skipped.
        if (msg.arg1 < 0) {
            MessageDispatcher.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }

        switch (msg.what) {
            // Verification code sent
            case EUIMSG.SYS_SEND_BINDING_EMAIL_CODE:
            case EUIMSG.SYS_SEND_BINDING_PHONE_CODE:
            case EUIMSG.SYS_SEND_GLOBAL_PHONE_CODE:
                // The reply payload is decoded to a string, which startCountdown uses only as a
                // fallback user name.
                byte[] encodedData = msgContent.pData;
                String data = ByteUtils.bytesToString(encodedData);
                startCountdown(data);
                break;

            case EUIMSG.SYS_BINDING_EMAIL:
                // After a successful bind the countdown stops and user details are reloaded before
                // the screen closes.
                captchaCountDown.cancel();
                // The account's details anew, so that reopening shows what is bound.
                dataLoader.load();
                Toast.makeText(this, FunSDK.TS("bindingSuccess"), Toast.LENGTH_SHORT).show();
                finish();
                break;

            case EUIMSG.SYS_BINDING_PHONE:
                captchaCountDown.cancel();
                dataLoader.load();
                Toast.makeText(this, FunSDK.TS("bindingSuccess"), Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
        return 0;
    }

    /**
     * Locks the code button for 120 seconds. The send-info text shows targetAccount, for example
     * "44:12345" after a global phone request.
     */
    public final void startCountdown(String data) {
        captchaCountDown.setEnabled(false);
        captchaCountDown.start(120);
        if (userName == null) {
            userName = data;
        }
        setViewText(R.id.tvSendInfo, FunSDK.TS("RegCode_Send_To") + targetAccount);
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.binding_get_captcha_btn) {
            // A network state of 0 means no connection, so no request is sent.
            if (NetworkUtil.getNetworkState(this) == 0) {
                Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                return;
            }
            inputValue = accountInput.getText().toString().trim();
            if (!showBindPhone) {
                sendEmailCode();
            } else {
                sendPhoneCode();
            }
        } else if (viewId == R.id.binding_ok_btn) {
            if (NetworkUtil.getNetworkState(this) == 0) {
                Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                return;
            }
            inputValue = getViewText(R.id.binding_mobile).trim();
            String captchaInputText = getViewText(R.id.binding_captcha_input);
            // An empty code blocks the request. The send methods read the captcha field again
            // themselves.
            if (TimeUtils.isEmpty(captchaInputText)) {
                Toast.makeText(this, FunSDK.TS("forget_code_null"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!showBindPhone) {
                sendBindingEmail();
            } else {
                sendBindingPhone();
            }
        }
    }

    /**
     * When bound, the form rows are hidden and the success views shown. The success text is filled
     * only when the stored contact for the current mode exists, so a bind flagged only by the
     * extra keeps the layout's own text.
     */
    public final void updateBindingView(boolean isBound) {
        if (isBound) {
            successIcon.setVisibility(View.VISIBLE);
            successText.setVisibility(View.VISIBLE);
            successTipText.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_bind_phone).setVisibility(View.GONE);
            findViewById(R.id.binding_captcha_view).setVisibility(View.GONE);
            findViewById(R.id.ll_confirm).setVisibility(View.GONE);

            if (!StringUtils.isStringNULL(userInfo.getMail()) && !showBindPhone) {
                String tipText = String.format(FunSDK.TS("TR_UserCenter_bindEmailSuccessTip"), userInfo.getMail());
                successText.setText(tipText);
            }
            if (!StringUtils.isStringNULL(userInfo.getPhone()) && showBindPhone) {
                String tipText = String.format(FunSDK.TS("TR_UserCenter_bindPhoneSuccessTip"), userInfo.getPhone());
                successText.setText(tipText);
            }
        } else if (showBindPhone) {
            showPhoneBindingUi();
        } else {
            showEmailBindingUi();
        }
    }

    /**
     * Also clears any typed text and shows the country row that email mode hides.
     */
    public final void showPhoneBindingUi() {
        accountInput.setHint(FunSDK.TS("TR_Input_mobile_phone_number"));
        accountInput.setText("");
        countryLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_bind_phone).setVisibility(View.VISIBLE);
        findViewById(R.id.binding_captcha_view).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_confirm).setVisibility(View.VISIBLE);
        successText.setVisibility(View.GONE);
        successTipText.setVisibility(View.GONE);
        successIcon.setVisibility(View.GONE);
    }

    /**
     * Hides the country row, because email mode uses no country code.
     */
    public final void showEmailBindingUi() {
        accountInput.setHint(FunSDK.TS("TR_Input_Email"));
        accountInput.setText("");
        countryLayout.setVisibility(View.GONE);
        findViewById(R.id.ll_bind_phone).setVisibility(View.VISIBLE);
        findViewById(R.id.binding_captcha_view).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_confirm).setVisibility(View.VISIBLE);
        successText.setVisibility(View.GONE);
        successIcon.setVisibility(View.GONE);
        successTipText.setVisibility(View.GONE);
    }

    /**
     * Sends the bind request with the typed code and stops the countdown once the request is out.
     */
    public final void sendBindingEmail() {
        if (!TimeUtils.isEmail(inputValue)) {
            Toast.makeText(this, FunSDK.TS("error_email_formatter"), Toast.LENGTH_LONG).show();
        } else {
            targetAccount = inputValue;
            String captchaCodeText = captchaInput.getText().toString().trim();
            FunSDK.SysBindingEmail(getUserId(), userName, userToken, targetAccount, captchaCodeText, 0);
            getLoadingDialog().show();
            getLoadingDialog().setCancelable(false);
            captchaCountDown.cancel();
        }
    }

    /**
     * Uses the same three paths as sendPhoneCode and the same targetAccount format. Only the
     * "countryNum:number" form is passed through ByteUtils.encode; the fallback sends the raw
     * number.
     */
    public final void sendBindingPhone() {
        String captchaCodeText = captchaInput.getText().toString().trim();
        if (regionManager.isReady() && localPhone != null) {
            String phoneNumberRule = localPhone.getPhoneNumberRule();
            if (TimeUtils.isPhoneWithRule(inputValue, phoneNumberRule)) {
                targetAccount = String.format("%s:%s", localPhone.getCountryNum(), inputValue);
                FunSDK.SysBindingPhone(getUserId(), userName, userToken, ByteUtils.encode(targetAccount),
                        captchaCodeText, 0);
            } else {
                Toast.makeText(this,
                        String.format(FunSDK.TS("TR_Phone_Number_Error"), localPhone.getCountryNum()),
                        Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (TimeUtils.isPhone(inputValue)) {
            targetAccount = inputValue;
            FunSDK.SysBindingPhone(getUserId(), userName, userToken, targetAccount, captchaCodeText, 0);
        } else {
            Toast.makeText(this, FunSDK.TS("TR_Input_Correct_Phone_Num"), Toast.LENGTH_SHORT).show();
            return;
        }
        getLoadingDialog().show();
        getLoadingDialog().setCancelable(false);
    }
}
