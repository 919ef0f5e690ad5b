/*
 * Drives the registration and forgot-password screens: it checks a phone number or email, sends
 * FunSDK requests for phone codes, email links, registration, code checks and password resets, and
 * turns each asynchronous result into LiveData the view observes. Every request carries
 * funSdkHandle, and results arrive in OnFunSDKResult, which clears requesting and posts flags such
 * as codeSent, emailSent, verified or finished. An account only counts as a phone number after
 * applyRegion has loaded a non-empty rule list and selectedPhone holds a country number. Failed
 * activation checks reschedule requestActivation on the handler every two seconds, and onCleared
 * stops both that polling and the countdown.
 */
package app.account.register;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;

import com.cofe.iclear.R;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.sydevia.data.CountryItem;
import com.sydevia.data.EmailResult;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;

import androidx.lifecycle.MutableLiveData;

import app.common.ByteUtils;
import app.main.utils.CountryManager;
import lib.app.util.NetworkUtil;
import app.core.utils.PasswordValidator;
import app.base.utils.ToastHelper;
import app.base.BaseViewModel;
import app.core.dialog.DialogUtils;
import app.main.analytics.EventTracker;
import app.main.analytics.EventType;
import lib.app.manager.region.data.RegionManager;
import app.permission.BaseActivity;
import app.permission.MessageDispatcher;
import app.base.util.TimeUtils2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own FunSDK result listener, so every request below is answered through
 * OnFunSDKResult on this same object.
 */
public final class AccountRegisterViewModel extends BaseViewModel implements IFunSDKResult {
    /**
     * Length of the code-resend countdown; startCountdown posts values from this number down to
     * zero.
     */
    public final long countdownSeconds = 120;
    public final MutableLiveData<Long> countdown = new MutableLiveData<>();
    public final MutableLiveData<Boolean> verified = new MutableLiveData<>();
    public final MutableLiveData<Boolean> passwordMismatch = new MutableLiveData<>();
    public final MutableLiveData<Boolean> phoneRuleLoaded = new MutableLiveData<>();
    /**
     * Phone rules shown to the user, replaced in place by applyRegion; the list object itself
     * never changes, so callers may hold on to it.
     */
    public final List<PhoneLocalResp> phoneList = new ArrayList<>();
    public final MutableLiveData<PhoneLocalResp> selectedPhone = new MutableLiveData<>();
    public final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public final MutableLiveData<Boolean> resetSent = new MutableLiveData<>();
    public final MutableLiveData<Boolean> requesting = new MutableLiveData<>();
    public final MutableLiveData<Boolean> emailSent = new MutableLiveData<>();
    public final MutableLiveData<Boolean> finished = new MutableLiveData<>();
    public final MutableLiveData<CountryItem> selectedCountry = new MutableLiveData<>();
    public final MutableLiveData<Boolean> codeSent = new MutableLiveData<>();
    public final MutableLiveData<String> userId = new MutableLiveData<>();
    public final MutableLiveData<Integer> pageType = new MutableLiveData<>();
    /**
     * Registers this object as the IFunSDKResult listener; the id it gets back is the first
     * argument of every FunSDK request in this class.
     */
    public int funSdkHandle = FunSDK.GetId(this.funSdkHandle, this);
    /**
     * Subscription of the running countdown, or null before the first startCountdown; disposed by
     * stopCountdown.
     */
    public Disposable disposable;

    /**
     * Bound to the looper of the thread that builds the view model, so checkActivationTask runs on
     * that thread.
     */
    public final Handler handler = new Handler(Looper.myLooper());
    /**
     * Kept as one fixed Runnable so removeCallbacks can cancel a pending poll before another is
     * posted.
     */
    public final Runnable checkActivationTask = () -> requestActivation();

    public final MutableLiveData<Long> getCountdown() {
        return countdown;
    }

    public final MutableLiveData<Boolean> getVerified() {
        return verified;
    }

    public final MutableLiveData<Boolean> getPasswordMismatch() {
        return passwordMismatch;
    }

    public final MutableLiveData<Boolean> getPhoneRuleLoaded() {
        return phoneRuleLoaded;
    }

    public final boolean isPhoneAccount(String account) {
        return Boolean.TRUE.equals(phoneRuleLoaded.getValue()) && PasswordValidator.isNumeric(account) && !TextUtils.isEmpty(selectedPhone.getValue() == null ? null : selectedPhone.getValue().getCountryNum());
    }

    public final CountryItem currentCountry() {
        return CountryManager.Companion.getSavedCountry(MyApplication.getContext());
    }

    public final boolean isPasswordValid(EditText et) {
        return PasswordValidator.isValid(et.getText().toString());
    }

    /**
     * 检查账号是否已通过邮件链接激活
     */
    public final void requestActivation() {
        new EventTracker(EventType.REGISTER_EMAIL_SEND)
                .put("email_link_args", userId.getValue())
                .report();
        // A pageType of 0 selects the registration check; any other value, null included, asks
        // whether the reset-password link was activated.
        if (pageType.getValue() != null && pageType.getValue() == 0) {
            FunSDK.SysCheckUserIsActivated(funSdkHandle, userId.getValue(), 0);
        } else {
            FunSDK.SysCheckResetPasswordIsActivated(funSdkHandle, userId.getValue(), 0);
        }
    }

    /**
     * 使用手机验证码注册账号
     */
    public final void registerByPhone(String phone, String code, String password) {
        requesting.postValue(true);
        new EventTracker(EventType.REGISTER_BY_PHONE)
                .put("code", code)
                .report();
        // The user name argument is empty and the phone number goes through ByteUtils.encode; the
        // result is reported to OnFunSDKResult.
        FunSDK.SysRegUserToXM(funSdkHandle, "", password, code, ByteUtils.encode(phone), 0);
    }

    /**
     * 注册第一步提交：校验账号与密码。<br>
     * 若校验失败会通过 {@link #getErrorMessage()} 通知视图；
     * 校验成功则发送手机验证码或邮箱链接。
     */
    public final void submitRegister(BaseActivity activity,
                                     String userName,
                                     String password,
                                     String passwordConfirm) {
        // 1. 参数校验
        if (StringUtils.isStringNULL(userName)) {
            // Account checks run before any password check, so an empty or badly formed account is
            // reported first and password errors only appear once the account passes.
            errorMessage.postValue(FunSDK.TS("fill_Info"));
            return;
        }
        final boolean ableRegister;
        // ableRegister records which path the account passed, phone or email, for the dispatch at
        // the end of the method.
        if (isPhoneAccount(userName)) {
            if (!TimeUtils2.matchesPhoneRule(userName, selectedPhone.getValue() == null || selectedPhone.getValue().getPhoneNumberRule() == null ? null : selectedPhone.getValue().getPhoneNumberRule().toString())) {
                errorMessage.postValue(String.format(FunSDK.TS("TR_Phone_Number_Error"),
                        selectedPhone.getValue() == null ? null : selectedPhone.getValue().getCountryNum()));
                new EventTracker(EventType.REGISTER_NEXT_ERROR)
                        .put("error_msg", "不符合规则的手机号")
                        .report();
                return;
            }
            ableRegister = true;
        } else {
            if (!TimeUtils2.isEmail(userName)) {
                errorMessage.postValue(FunSDK.TS("TR_Input_Correct_Email"));
                new EventTracker(EventType.REGISTER_NEXT_ERROR)
                        .put("error_msg", "不符合规则的邮箱地址")
                        .report();
                return;
            }
            ableRegister = false;
        }
        // --- 密码合法性校验（留到账号通过之后）---
        if (StringUtils.isStringNULL(password)) {
            errorMessage.postValue(FunSDK.TS("password_error2"));
            return;
        }
        // A false result from contrast posts pass_notsame and also flags passwordMismatch so the
        // view can mark the confirm field.
        if (!StringUtils.contrast(password, passwordConfirm)) {
            errorMessage.postValue(FunSDK.TS("pass_notsame"));
            passwordMismatch.postValue(true);
            new EventTracker(EventType.REGISTER_NEXT_ERROR)
                    .put("error_msg", "两次密码不相同")
                    .report();
            return;
        }
        if (!PasswordValidator.isValid(password)) {
            new EventTracker(EventType.REGISTER_NEXT_ERROR)
                    .put("error_msg", "密码不符合规则")
                    .report();
            // An invalid password sets no errorMessage; the only signal to the view in this case
            // is loading set to true.
            loading.postValue(true);
            return;
        }
        // Rejects a password equal to the account name, again flagging passwordMismatch.
        if (StringUtils.contrast(userName, password)) {
            errorMessage.postValue(FunSDK.TS("pwd_same_username"));
            passwordMismatch.postValue(true);
            new EventTracker(EventType.REGISTER_NEXT_ERROR)
                    .put("error_msg", "账号和密码不能相同")
                    .report();
            return;
        }

        // 2. 调用业务方法
        if (ableRegister) {
            // Phone sign-up sends a code with type "re"; the password is not sent here and has to
            // be passed later to registerByPhone.
            sendPhoneCode(userName, selectedPhone.getValue() == null ? null : selectedPhone.getValue().getCountryNum(), "re");
        } else {
            registerByEmail(userName, password);
        }
    }

    /**
     * 发送邮箱链接：注册页发送注册链接，否则发送重置密码链接
     */
    public final void registerByEmail(String email, String password) {
        requesting.postValue(true);
        new EventTracker(EventType.REGISTER_BY_EMAIL_VF_CODE).report();
        // Only pageType 0 sends the password with a registration link; otherwise a reset link is
        // sent and the password argument is unused.
        if (pageType.getValue() != null && pageType.getValue() == 0) {
            FunSDK.SysSendEmailLinkToRegisterUser(funSdkHandle, email, password, 0);
        } else {
            FunSDK.SysSendEmailLinkToResetPassword(funSdkHandle, email, 0);
        }
    }

    /**
     * 校验手机 / 邮箱格式
     */
    public final boolean isValidAccount(String account) {
        // A null account is invalid; an empty one falls through to the phone or email check.
        if (account == null) {
            return false;
        }
        if (isPhoneAccount(account)) {
            return TimeUtils2.matchesPhoneRule(account, selectedPhone.getValue() == null ? null : selectedPhone.getValue().getPhoneNumberRule());
        } else {
            return TimeUtils2.isEmail(account);
        }
    }

    /**
     * 根据 {@link #isPhoneAccount(String)} 结果更新错误提示信息。<br>
     * 电话号码或邮箱不符规则时提示错误；验证通过后清空错误提示。
     */
    public final void validateAccount(String account) {
        if (StringUtils.isStringNULL(account)) {
            errorMessage.postValue(FunSDK.TS("fill_Info"));
        } else {
            if (isPhoneAccount(account)) {
                if (!TimeUtils2.matchesPhoneRule(account, selectedPhone.getValue() == null ? null : selectedPhone.getValue().getPhoneNumberRule())) {
                    errorMessage.postValue(String.format(FunSDK.TS("TR_Phone_Number_Error"),
                            selectedPhone.getValue() == null ? null : selectedPhone.getValue().getCountryNum()));
                } else {
                    // setValue clears the message at once and, by the LiveData rule, must be
                    // called on the main thread, unlike the postValue calls around it.
                    errorMessage.setValue("");
                }
            } else {
                if (!TimeUtils2.isEmail(account)) {
                    errorMessage.postValue(FunSDK.TS("TR_Input_Correct_Email"));
                } else {
                    errorMessage.setValue("");
                }
            }
        }
    }

    /**
     * 应用区号加载结果，更新当前国家与号码规则列表
     */
    public final void applyRegion(List<? extends PhoneLocalResp> localPhones,
                                  PhoneLocalResp localPhone,
                                  RegionBean regionBean) {
        // Country choice in order: the saved country, then localPhone converted to a CountryItem,
        // then regionBean; if all are null nothing is posted.
        CountryItem countryItem = currentCountry();
        if (countryItem == null) {
            if (localPhone != null) {
                selectedCountry.postValue(CountryManager.Companion.toCountryItem(localPhone));
            } else if (regionBean != null) {
                selectedCountry.postValue(regionBean.toPhoneLocalResp());
            }
        } else {
            selectedCountry.postValue(countryItem);
        }
        // A null list leaves the old phone rules in place, while an empty list clears them.
        if (localPhones != null) {
            getPhoneList().clear();
            getPhoneList().addAll(localPhones);
        }
        CountryManager.Companion.saveCountry(countryItem);
        // Posts null for a missing list and false for an empty one; isPhoneAccount treats both as
        // not loaded, so phone input is then handled as email.
        phoneRuleLoaded.postValue(localPhones == null ? null : !localPhones.isEmpty());
    }

    /**
     * 处理忘记密码第一步提交，包含参数校验、根据格式选择邮箱或手机验证码流程。
     */
    public final void submitForgetPassword(BaseActivity activity,
                                           String userName) {
        // With no network a dialog is shown and no request is made, and errorMessage stays as it
        // was.
        if (NetworkUtil.getNetworkState(activity) == 0) {
            DialogUtils.showMessage(activity, FunSDK.TS("net_disabled"), false);
            return;
        }
        if (StringUtils.isStringNULL(userName)) {
            errorMessage.postValue(FunSDK.TS("fill_Info"));
            return;
        }
        boolean isPhone = isPhoneAccount(userName);
        if (isPhone) {
            if (!TimeUtils2.matchesPhoneRule(userName, selectedPhone.getValue() == null || selectedPhone.getValue().getPhoneNumberRule() == null ? null : selectedPhone.getValue().getPhoneNumberRule().toString())) {
                errorMessage.postValue(String.format(FunSDK.TS("TR_Phone_Number_Error"),
                        selectedPhone.getValue() == null ? null : selectedPhone.getValue().getCountryNum()));
                new EventTracker(EventType.FORGET_PASSWORD_NEXT_ERROR)
                        .put("error_msg", "手机格式不对")
                        .report();
                return;
            }
        } else {
            if (!TimeUtils2.isEmail(userName)) {
                errorMessage.postValue(FunSDK.TS("TR_Input_Correct_Email"));
                new EventTracker(EventType.FORGET_PASSWORD_NEXT_ERROR)
                        .put("error_msg", "邮箱格式不对")
                        .report();
                return;
            }
        }
        // Phone accounts get a code of type "fp"; email accounts get a link through
        // registerByEmail with an empty password, which is unused unless pageType is 0.
        if (isPhone) {
            sendPhoneCode(userName,
                    selectedPhone.getValue() == null ? null : selectedPhone.getValue().getCountryNum(),
                    "fp");
        } else {
            registerByEmail(userName, "");
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Every result, success or failure, ends the in-flight state, so the view's requesting
        // flag is cleared before any other update.
        requesting.postValue(false);
        if (msg.arg1 < 0) {
            // These two request codes are treated as activation checks: a failure only means the
            // link is not yet used, so the task is rescheduled for 2000 ms later and polling goes
            // on until a success reaches the 5202/5099 case.
            if (msg.what == 5099 || msg.what == 5202) {
                handler.removeCallbacks(checkActivationTask);
                handler.postDelayed(checkActivationTask, 2000L);
            } else {
                // Any other failure is shown through MessageDispatcher, verified is posted false,
                // errorMessage is cleared and the error and request codes are recorded as an
                // event.
                MessageDispatcher.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
                verified.postValue(false);
                errorMessage.postValue("");
                new EventTracker(EventType.REGISTER_SUBMIT_ERROR)
                        .put("error_code", String.valueOf(msg.arg1))
                        .put("request_code", String.valueOf(msg.what))
                        .report();
            }
            return 0;
        }
        switch (msg.what) {
            case 5011:
                ToastHelper.show(FunSDK.TS("Register_Success"));
                finished.postValue(true);
                break;
            case 5016:
                codeSent.postValue(true);
                break;
            case 5041:
                verified.postValue(true);
                break;
            case 5082:
                verified.postValue(true);
                break;
            case 5201:
            case 5097:
                // On the registration page the result string is the user id itself; otherwise it
                // is JSON read as EmailResult, and a parse failure is only logged, leaving userId
                // unchanged for requestActivation.
                if (pageType.getValue() != null && pageType.getValue() == 0) {
                    userId.postValue(msgContent.str);
                } else {
                    try {
                        String str = new Gson().fromJson(msgContent.str, EmailResult.class).getUserId();
                        userId.postValue(str);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                break;
            case 5202:
            case 5099:
                // A successful activation check removes any pending poll before finishing, so no
                // later check is sent.
                handler.removeCallbacks(checkActivationTask);
                if (pageType.getValue() != null && pageType.getValue() == 0) {
                    ToastHelper.show(FunSDK.TS("Register_Success"));
                } else {
                    ToastHelper.show(FunSDK.TS("Reset_S"));
                }
                finished.postValue(true);
                break;
            case 5015:
                emailSent.postValue(true);
                break;
            case 5042:
                ToastHelper.show(FunSDK.TS("Register_Success"));
                finished.postValue(true);
                break;
            // Success codes not listed are ignored apart from requesting having been cleared
            // above.
            default:
                break;
        }
        return 0;
    }

    /**
     * 发送手机验证码
     */
    public final void sendPhoneCode(String userName,
                                    String headName,
                                    String type) {
        String phone;
        // With a country number the phone is sent as "country:number", for example headName "44"
        // and userName "7000000" give "44:7000000"; without one the bare number is sent.
        if (headName != null) {
            phone = String.format("%s:%s", Arrays.copyOf(new Object[]{headName, userName}, 2));
        } else {
            phone = String.valueOf(userName);
        }
        requesting.postValue(true);
        new EventTracker(EventType.REGISTER_BY_PHONE_VF_CODE)
                .put("type", type)
                .report();
        FunSDK.SysSendGlobalPhoneCode(funSdkHandle, ByteUtils.encode(phone), type, 0);
    }

    /**
     * 启动倒计时
     */
    public final void startCountdown() {
        // Disposes any countdown already running, which also posts 0, so only one timer ever feeds
        // countdown.
        if (disposable != null) {
            stopCountdown();
        }

        // interval emits 0, 1, 2 and so on, one per second after a first one-second wait, on the
        // io scheduler, and values are handled on the main thread.
        this.disposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> {
                    // 停止
                    if (t == countdownSeconds) {
                        // At t equal to 120 the timer is disposed and 0 is posted, then 120 minus
                        // 120 posts 0 again, so the view sees 120 down to 0 over about 121
                        // seconds.
                        stopCountdown();
                    }
                    countdown.postValue(countdownSeconds - t);
                });
    }

    /**
     * 停止倒计时
     */
    public final void stopCountdown() {
        if (disposable != null) {
            disposable.dispose();
        }
        // Posts 0 even when no timer was running, which resets the view's countdown.
        countdown.postValue(0L);
    }


    /**
     * 提交重置密码请求，先校验验证码与密码输入。
     */
    public final void resetPassword(BaseActivity activity,
                                    String userName,
                                    String code,
                                    String password,
                                    String passwordConfirm) {

        // Checks stop at the first failure, in order: empty code, empty password, mismatched
        // confirmation, then the password rule.
        if (TextUtils.isEmpty(code)) {
            errorMessage.setValue(FunSDK.TS("EE_ACCOUNT_VERIFICATION_CODE_IS_EMPTY"));
            return;
        }
        if (StringUtils.isStringNULL(password)) {
            errorMessage.setValue(FunSDK.TS("password_error2"));
            return;
        }
        if (!StringUtils.contrast(password, passwordConfirm)) {
            errorMessage.setValue(FunSDK.TS("pass_notsame"));
            passwordMismatch.postValue(true);
            new EventTracker(EventType.FORGET_PASSWORD_NEXT_ERROR)
                    .put("error_msg", "两次密码不相同")
                    .report();
            return;
        }
        // As in submitRegister, a password that breaks the rule only posts loading true and
        // records an event, with no error text.
        if (!PasswordValidator.isValid(password)) {
            loading.postValue(true);
            new EventTracker(EventType.FORGET_PASSWORD_NEXT_ERROR)
                    .put("error_msg", "密码不符合规则")
                    .report();
            return;
        }
        // Clears any earlier error before sending; the account goes through ByteUtils.encode like
        // the other phone requests.
        errorMessage.postValue("");
        requesting.postValue(true);
        FunSDK.ResetPwdXM(funSdkHandle, ByteUtils.encode(userName), password, 0);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Stops the countdown and removes a pending activation poll so neither fires after the
        // view model is cleared.
        stopCountdown();
        handler.removeCallbacks(checkActivationTask);
    }

    /**
     * 更新密码输入框的文字颜色
     *
     * @param et 输入框
     */
    public final void updatePasswordColor(EditText et) {
        // A valid password is drawn in the gray from resources; an invalid one in opaque red,
        // where 0xFFFF0000 is full alpha with red only.
        int color = PasswordValidator.isValid(et.getText().toString())
                ? et.getContext().getResources().getColor(R.color.color_8A8A8A)
                : 0xFFFF0000;
        et.setTextColor(color);
    }

    /**
     * 提交重置密码的验证码，携带当前号码/邮箱进行校验。
     *
     * @param format    手机号或邮箱
     * @param inputCode 用户输入的验证码
     */
    public final void submitResetCode(String format, String inputCode) {
        // Codes shorter than six characters are rejected locally and no request is sent.
        if (TextUtils.isEmpty(inputCode) || inputCode.length() < 6) {
            errorMessage.postValue(FunSDK.TS("input_code"));
        } else {
            requesting.postValue(true);
            FunSDK.CheckResetCodeXM(funSdkHandle, ByteUtils.encode(format), inputCode, 0);
        }
    }

    public final MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public final MutableLiveData<Boolean> getResetSent() {
        return resetSent;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public final MutableLiveData<Boolean> getFinished() {
        return finished;
    }

    public final MutableLiveData<Boolean> getRequesting() {
        return requesting;
    }

    public final MutableLiveData<PhoneLocalResp> getSelectedPhone() {
        return selectedPhone;
    }

    public final MutableLiveData<CountryItem> getSelectedCountry() {
        return selectedCountry;
    }

    public final MutableLiveData<Boolean> getCodeSent() {
        return codeSent;
    }

    public final MutableLiveData<String> getUserId() {
        return userId;
    }

    public final MutableLiveData<Boolean> getEmailSent() {
        return emailSent;
    }

    public final MutableLiveData<Integer> getPageType() {
        return pageType;
    }

    public final List<PhoneLocalResp> getPhoneList() {
        return phoneList;
    }

    /**
     * 加载区号信息，结果交由 {@link #applyRegion} 处理。
     */
    public final void observeRegions(BaseActivity activity) {
        // The region list passed to the callback is not used; only the phone rules, local phone
        // and region bean go to applyRegion.
        RegionManager.getInstance(activity)
                .loadRegions((localPhones, localPhone, regionList, regionBean) ->
                        applyRegion(localPhones, localPhone, regionBean));
    }
}
