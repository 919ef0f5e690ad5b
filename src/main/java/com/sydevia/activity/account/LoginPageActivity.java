/*
 * Runs the sign-in screen: account and password login, guest or local login, third-party and face
 * login, country selection and the soft-keyboard layout. Nothing beyond building the views runs
 * until the privacy agreement is accepted, and each user action passes through that dialog first.
 * onCreateContent builds views and listeners, then creates the LoginModel, and only then calls
 * init, which creates the LoginHelper or, in AP mode, asks first. Results come back through the
 * LoginView, LoginListener, LoginHelper and ThirdPartyHelper callbacks. Each country-list result
 * refills countryList and runs restoreLoginState, which fills saved credentials and may start
 * auto-login. DataCenter's login type (5, 7, 8) records which third-party flow to resume after
 * binding an account.
 */
package com.sydevia.activity.account;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.cofe.iclear.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.UserPassEditText;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.register.view.ForgetPasswordActivity;
import com.sydevia.activity.account.register.view.RegisterActivity;
import com.sydevia.activity.account.select.SelectCountryActivity;
import com.sydevia.activity.localset.ThirdServiceActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.data.AddressChangeEvent;
import com.sydevia.data.BaseCapsBean;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.ResponseLoginCaps;
import com.sydevia.dialog.WebViewDlg;

import app.permission.BaseActivity2;
import app.base.util.SharedPrefs;
import app.base.util.TimeUtils2;
import app.main.account.login.CountryAdapter;
import app.main.account.login.LoginView;
import app.main.account.login.ThirdPartyHelper;
import app.main.account.login.mvp.contract.LoginListener;
import app.main.account.login.mvp.model.LoginModel;
import app.core.dialog.DialogUtils;
import lib.app.util.NetworkUtil;
import app.main.net.api.CloudInfoApi;
import app.main.net.api.ServiceFactory;
import app.main.net.check.NetworkChecker;
import app.main.analytics.EventTracker;
import app.main.analytics.EventType;
import app.main.thirdlogin.LoginHelper;
import app.core.util.AppConfigUtils;
import app.main.utils.CountryManager;
import app.main.utils.LogUtils;
import app.main.util.PrivacyUtils;
import app.main.utils.ServerConfig;
import app.base.utils.ToastHelper;
import app.event.model.PlayerEvent;
import app.ui.dialog.loading.LoadingDialogHelper;
import app.common.ui.utils.StatusBarUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the view and callback target for its login helpers, so several of its methods are
 * invoked by those helpers rather than from inside this class.
 */
public class LoginPageActivity extends BaseActivity2 implements ButtonCheck.OnButtonClickListener, LoginHelper.Callback, LoginView,
        LoginListener, ThirdPartyHelper.Listener {

    /**
     * Laid out by checkKeyboardLayout: pinned to the top while the keyboard is up, centred
     * otherwise.
     */
    public       LinearLayout loginContentLayout;      // 登录其余内容
    /**
     * The window's android.R.id.content view; its bottom is compared with the visible frame to
     * detect the keyboard, and its tree observer drives checkKeyboardLayout.
     */
    public       View         contentView;             // 界面内容的view
    /**
     * Last keyboard state acted on; checkKeyboardLayout changes the layout only when a new
     * measurement differs from this.
     */
    public       boolean      keyboardShown;           // 表示当前键盘是否已经显示了
    /**
     * Set at the end of init so that a second call, for example from the privacy dialog after
     * onCreateContent already ran it, returns at once.
     */
    public       boolean      initialized;             // 是否初始化完成

    /**
     * 显示隐私协议对话框, 同意后执行传入的监听
     */
    public final void showPrivacyAgreement(View.OnClickListener t) {
        // Builds one sentence from five translated pieces joined by single spaces, so that both
        // link ranges below can be found by string length alone.
        SpannableString str = new SpannableString(FunSDK
                .TS("TR_Privacy_Tips_One") + " " + FunSDK
                .TS("TR_Service_Agreement") + " " + FunSDK
                .TS("TR_And") + " " + FunSDK.TS("TR_Privacy_Policy") + " " + FunSDK
                .TS("TR_Privacy_Tips_Two"));
        // The service-agreement link starts one character after the first tip, skipping the space.
        // If the first tip had 10 characters and the agreement title 8, the span would cover
        // indices 11 to 19.
        str.setSpan(new PrivacyLinkSpan(v -> showServiceAgreement(v)),
                FunSDK.TS("TR_Privacy_Tips_One").length() + 1,
                (FunSDK.TS("TR_Privacy_Tips_One") + " " + FunSDK.TS("TR_Service_Agreement")).length(), 17);
        // The policy link starts after "tip one, space, agreement, space, and, space" and ends
        // after the policy title, so it lines up only while each piece is joined by exactly one
        // space as built above.
        str.setSpan(new PrivacyLinkSpan(v -> showPrivacyPolicy(v)),
                (FunSDK.TS("TR_Privacy_Tips_One") + " " + FunSDK.TS("TR_Service_Agreement") + " " + FunSDK
                        .TS("TR_And") + " ").length(),
                (FunSDK.TS("TR_Privacy_Tips_One") + " " + FunSDK.TS("TR_Service_Agreement") + " " + FunSDK
                        .TS("TR_And") + " " + FunSDK.TS("TR_Privacy_Policy")).length(), 17);


        // The final false is passed through to DialogUtils unchanged; the first listener handles
        // refusal and the second handles acceptance.
        DialogUtils.showAgreementDialog(this, str, FunSDK.TS("Disagree"), FunSDK.TS("Agree"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refusing records the agreement as not given; the pending action t is not
                        // run.
                        PrivacyUtils.setAgreed(LoginPageActivity.this, false);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The SDK and app setup run only on the first acceptance. When the
                        // agreement is already stored, the dialog just passes through to t.
                        if (!PrivacyUtils.isAgreed(LoginPageActivity.this) && MyApplication.getInstance() != null) {
                            MyApplication.getInstance().initAfterPrivacy();
                            FunSDK.MyInitNetSDK();
                            // init is safe to reach here even if onCreateContent already ran it,
                            // because of the initialized guard.
                            init();
                            // The flag is saved after init so that the isAgreed check above stays
                            // false while setup is still running.
                            PrivacyUtils.setAgreed(LoginPageActivity.this, true);
                        }
                        // t is null when the dialog is shown from onCreateContent only to ask for
                        // consent; otherwise it is the action that the user tapped.
                        if (t != null)
                            t.onClick(v);
                    }
                }, false);
    }

    /**
     * Opens the service agreement page in a web dialog; the URL comes from PrivacyUtils for this
     * context.
     */
    private void showServiceAgreement(View v) {
        WebViewDlg dlg = new WebViewDlg(PrivacyUtils.getServiceAgreementUrl(this), FunSDK.TS
                ("TR_Service_Agreement"));
        dlg.show(getSupportFragmentManager(), "Service_Agreement");
    }


    /**
     * Opens the privacy policy page in a web dialog, in the same way as the service agreement.
     */
    private void showPrivacyPolicy(View v) {
        WebViewDlg dlg = new WebViewDlg(PrivacyUtils.getPrivacyPolicyUrl(this), FunSDK.TS
                ("TR_Privacy_Policy"));
        dlg.show(getSupportFragmentManager(), "Privacy_Policy");
    }


    /**
     * Called on every global layout pass and from onRestart, so many delayed checks may be queued;
     * each one measures again and only the first to see a change alters the layout.
     */
    public final void checkKeyboardLayout() {
        // 延迟500ms后根据键盘的显示状态调整布局
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each branch removes one rule and adds another. The bottom rule removed on
                // opening is not added back on closing, so after one open-and-close cycle the
                // layout is centred, not bottom-aligned.
                RelativeLayout.LayoutParams params = null;
                boolean shown = isSoftKeyboardShown(contentView);
                if (keyboardShown == shown)// 和上次弹出状态一样的话，则无需处理
                    return;
                keyboardShown = shown;
                if (keyboardShown) {// 打开键盘
                    params = (RelativeLayout.LayoutParams) loginContentLayout.getLayoutParams();
                    params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    // Hides the register and forgot-password row while typing, which leaves room
                    // for the fields above the keyboard.
                    setViewVisibility(R.id.rl_register_forget, View.GONE);
                } else {// 关闭键盘
                    params = (RelativeLayout.LayoutParams) loginContentLayout.getLayoutParams();
                    params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    setViewVisibility(R.id.rl_register_forget, View.VISIBLE);
                }
                // Changing rules on the existing params object has no visible effect until a new
                // layout is requested.
                loginContentLayout.requestLayout();
            }
        }, 500);

    }

    /**
     * Treats the keyboard as shown when more than 100 dp of the view's bottom is covered. With a
     * view bottom of 2000 px, a visible frame bottom of 1200 px and density 2.75, 800 > 275, so
     * the keyboard counts as shown.
     */
    public final boolean isSoftKeyboardShown(View contentView) {
        // 获取View可见区域的bottom
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        DisplayMetrics dm = contentView.getResources().getDisplayMetrics();
        return (contentView.getBottom() - rect.bottom) > (100 * dm.density);
    }

    /**
     * Created in onCreateContent after findViews and bindListeners, so the listeners bound there
     * must not touch it before then.
     */
    public LoginModel loginModel;
    /**
     * Every assignment in this class writes 0, so it stays 0 once any login path has run.
     */
    public int        loginType;
    public String     fromActivity;


    /**
     * Filled by onCountryListResult. It is searched by setSelectedCountry to match a country's
     * index to a remark, and its size tells onRestart whether to request the list again.
     */
    public List<PhoneLocalResp> countryList = new ArrayList<>();

    /**
     * Built fresh on each country-list result that also carries location info.
     */
    public CountryAdapter    countryAdapter;

    /**
     * Needs loginModel to be set, so onCreateContent creates the model before calling this method.
     */
    public final void init() {
        if (initialized)
            return;
        Intent intent = getIntent();
        // Without a launching intent the screen has nothing to configure, so it closes.
        if (null == intent) {
            finish();
            return;
        }
        fromActivity = intent.getStringExtra("fromActivity");
        boolean isTurnToRegister = intent.getBooleanExtra("isTurnToRegister", false);

        // 进行跳转到注册
        if (isTurnToRegister) {
            // Request code 1001 brings the registered username and password back through
            // onActivityResult.
            startActivityForResult(new Intent(this, RegisterActivity.class), 1001);
            new EventTracker(EventType.CLICK_LOGIN_REGISTER).report();
        }

        // In AP mode the LoginHelper is created only if the user declines local login in the
        // dialog. Until then loginController stays null, which is why the third-party paths check
        // it for null.
        if (!loginModel.isApMode())
            initLoginHelper(false);
        else
            // 连接设备热点的提示
            DialogUtils.showConfirmDialog(LoginPageActivity.this,
                    String.format(FunSDK.TS("TR_Connect_Ap_To_Add_Dev_Tip"), loginModel.getApDevName()),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getLoadingDialog().show();
                            loginModel.localLogin();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 执行登录操作
                            initLoginHelper(true);
                        }
                    });

        // Set even while the AP dialog is still open, so a later call will not show the dialog a
        // second time.
        initialized = true;
    }

    public BtnColorBK         loginButton;
    public TextView           forgetPasswordText;
    public TextView           visitText;
    public ButtonCheck        passwordShowCheck;
    public AutoCompleteTextView usernameInput;
    public UserPassEditText   passwordInput;
    public ButtonCheck        rememberPasswordCheck;
    public ButtonCheck        autoLoginCheck;
    // 以下是第三方登录及刷脸登录的
    public ButtonCheck        wechatLoginCheck;
    public ButtonCheck        facebookLoginCheck;
    public ButtonCheck        faceDetectCheck;
    public ButtonCheck        lineLoginCheck;
    public ButtonCheck        clearButton;
    public LoginHelper        loginController;
    /**
     * Created in findViews. It receives the supported third-party types from
     * updateThirdPartyButtons and is released through releaseThirdPartyHelper.
     */
    public ThirdPartyHelper thirdPartyHelper;
    public TextView countryNameText, areaCodeText;
    public ConstraintLayout countrySelectLayout;
    /**
     * Assigned by setupCountryRecycler inside an inflated layout, not from this activity's content
     * view.
     */
    public RecyclerView     countryRecycler;

    /**
     * Must run after findViews, since every field used here is assigned there. It ends by
     * attaching the keyboard layout listener.
     */
    public final void bindListeners() {
        wechatLoginCheck.setOnButtonClick(this);
        facebookLoginCheck.setOnButtonClick(this);
        faceDetectCheck.setOnButtonClick(this);
        rememberPasswordCheck.setOnButtonClick(this);
        autoLoginCheck.setOnButtonClick(this);
        lineLoginCheck.setOnButtonClick(this);
        loginButton.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        visitText.setOnClickListener(this);
        // Country selection is the one click here that does not go through the privacy dialog.
        countrySelectLayout.setOnClickListener(this::openCountrySelect);

        usernameInput.setOnFocusChangeListener((v, hasFocus) -> onUsernameFocusChanged(v, hasFocus));

        // The watcher clears the password when the username is edited anywhere but at index 0 (see
        // usernameWatcher).
        usernameInput.addTextChangedListener((TextWatcher) usernameWatcher);

        passwordInput.setUserPassTextWatcher(new UserPassEditText.UserPassTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Brings back the show-password toggle once the field is empty. restoreLoginState
                // and onUsernameItemSelected hide it while a saved password is filled in.
                if (passwordInput.getText().length() == 0) {
                    passwordShowCheck.setVisibility(View.VISIBLE);
                }
            }
        });
        passwordShowCheck.setOnButtonClick((buttonCheck, b) -> onPasswordShowToggled(buttonCheck, b));

        setupKeyboardListener();
    }

    /**
     * Passes the current selection, if there is one, so the picker can mark it; request code 200
     * returns the chosen CountryItem.
     */
    private void openCountrySelect(View v) {
        Intent intent = new Intent(this, SelectCountryActivity.class);
        if(selectedCountry!=null) {
            intent.putExtra("countryItem", selectedCountry);
        }
        startActivityForResult(intent, 200);
        new EventTracker(EventType.LOGIN_SELECT_COUNTRY).report();
    }

    /**
     * The country currently shown in the selector; set only through setSelectedCountry, which
     * skips null.
     */
    public CountryItem selectedCountry;


    /**
     * Each layout pass, including the one a keyboard resize triggers, posts a delayed keyboard
     * check. The listener is never removed.
     */
    public final void setupKeyboardListener() {
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        checkKeyboardLayout();
                    }
                });
    }

    /**
     * keep is forwarded unchanged to the model; the AP dialog in init passes true, and the normal
     * path passes false.
     */
    public final void initLoginHelper(boolean keep) {
        loginModel.initLogin(keep);
        loginController = new LoginHelper(this);
        loginController.setCallback(this);
    }

    private void onUsernameItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only fills in a stored password when remember-password is on; otherwise any leftover
        // password is cleared so it cannot pair with the new user.
        if (rememberPasswordCheck.getBtnValue() == 1) {
            String user = usernameInput.getText().toString().trim();
            passwordInput.setText(loginModel.getPasswordByUser(user));
            // Forces the masked input type, so a password filled from storage is never shown even
            // if the toggle was left on "show".
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            if (passwordInput.getText().toString().trim().length() > 0) {
                passwordShowCheck.setVisibility(View.GONE);
            }
        } else
            passwordInput.setText("");
    }

    /**
     * Runs after each country-list result. Outside AP mode it restores the checkboxes from the
     * model and then fills or auto-logs-in depending on which screen launched this one; the
     * username dropdown is set up last.
     */
    public final void restoreLoginState() {
        if (!loginModel.isApMode()) {
            // 是否需要记住密码
            if (loginModel.isRememberPassword()) {
                // The show toggle is hidden only when a saved password exists, matching the
                // password watcher, which shows it again once the field is empty.
                if (loginModel.getPassword().length() > 0) {
                    passwordShowCheck.setVisibility(View.GONE);
                }
                rememberPasswordCheck.setBtnValue(1);
            } else {
                rememberPasswordCheck.setBtnValue(0);
            }
            autoLoginCheck.setBtnValue(loginModel.isAutoLogin() ? 1 : 0);

            // Coming back from the main screen only refills the fields and never starts a login.
            if (StringUtils.contrast(MainActivity.class.getSimpleName(), fromActivity)) {
                if (loginModel.isRememberPassword())// 记住密码，则加载记住的密码
                    passwordInput.setText(loginModel.getPassword());
                else
                    passwordInput.setText("");
                // The username is set after the password on purpose: setText replaces from index
                // 0, so the username watcher does not clear the password just filled in.
                usernameInput.setText(loginModel.getUserName());
            } else if (StringUtils.contrast(WelcomePageActivity.class.getSimpleName(), fromActivity) || TextUtils
                    .equals(ThirdServiceActivity.class.getSimpleName(), fromActivity)) {
                // The do/while(false) block lets break skip the manual fill and login once a
                // third-party auto-login has started. The return inside exits the whole method, so
                // the username dropdown below is not set up on that path.
                do {
                    // 如果是国内版，请进行人脸识别
                    if (isChineseLocale() &&
                            AppConfigUtils.hasFeature(this, "FACE_DETECT_SWITCH")) {
                        // The key whose flag is read next is itself a saved username. It is the
                        // account username when the last login type was 1, and otherwise the
                        // stored WeChat username.
                        String key = SharedPrefs.getInstance(this).getInt("last_login_type", 0) == 1 ?
                                SharedPrefs.getInstance(getApplication()).getString("user_username", "") :
                                SharedPrefs.getInstance(getApplication()).getString("user_sys_username_wechat", "");

                        // A stored value of 1 for that user, plus the model asking for auto-login,
                        // starts the face path by requesting the camera permission.
                        if (SharedPrefs.getInstance(this).getInt(key, 0) == 1 && loginModel.needAutoLogin()) {
                            // 开启了人脸识别
                            requestPermission(FunSDK.TS("No_Permission_CAMERA"), Manifest.permission.CAMERA);
                            return;
                        }
                    }

                    // A true result means the model started a third-party auto-login, so the
                    // password fill below is skipped.
                    if (loginModel.autoLoginByThirdParty(0))
                        break;

                    if (loginModel.isRememberPassword())// 记住密码，则加载记住的密码
                        passwordInput.setText(loginModel.getPassword());
                    else
                        passwordInput.setText("");
                    usernameInput.setText(loginModel.getUserName());

                    String name = usernameInput.getText().toString().trim();
                    String password = passwordInput.getText().toString().trim();
                    if (loginModel.needAutoLogin()) {
                        if (TimeUtils2.isEmpty(name)) {
                            Toast.makeText(this, FunSDK.TS("noempty_username"), Toast.LENGTH_SHORT)
                                    .show();
                        } else if (TimeUtils2.isEmpty(password)) {
                            Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
                        } else {
                            // Auto-login with a password runs only when the last login type was 1;
                            // for any other stored type the fields are filled but no login starts.
                            int type = SharedPrefs.getInstance(this).getInt("last_login_type", 0);

                            if (type == 1)
                                loginModel.login(name, password, 0);
                        }
                    }
                } while (false);
            }
        }
        // 设置帐号下拉提示
        setAutoCompleteList(R.id.login_page_username, loginModel.getUserNameList())
                .setOnItemClickListener((parent, view, position, id) -> onUsernameItemSelected(parent, view, position, id));
    }

    /**
     * Must run after setContentView and before bindListeners. It also creates thirdPartyHelper and
     * sets the defaults shown before the saved state is restored.
     */
    public final void findViews() {
        final View rootView = findViewById(R.id.layoutRoot);
        final TextView username_temp = findViewById(R.id.username);
        final TextView password_temp = findViewById(R.id.psd);
        clearButton = findViewById(R.id.btn_clear);//清除按钮
        clearButton.setOnButtonClick(this);

        loginContentLayout = findViewById(R.id.login_page_content);
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);

        ConstraintLayout clTitle = findViewById(R.id.clTitle);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) clTitle.getLayoutParams();
        // Pushes the title bar below the status bar with 20 px of extra margin; this works because
        // clTitle sits inside a LinearLayout.
        lp.setMargins(0, (StatusBarUtils.getStatusBarHeight(MyApplication.getInstance())) + 20, 0, 0);

        TextView tv_regiseterTitle = findViewById(R.id.tvRegisterTitle);
        tv_regiseterTitle.setOnClickListener(v -> onRegisterTitleClicked(v));

        // Runs once after the first layout, because widths are only measured then. It removes
        // itself first so that the width changes below do not trigger it again.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int w1 = username_temp.getMeasuredWidth();
                int w2 = password_temp.getMeasuredWidth();
                // Gives both labels the larger measured width so the two input fields start at the
                // same x position. If the labels are 80 and 120 px, the username label is widened
                // to 120.
                if (w1 > w2) {
                    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) password_temp.getLayoutParams();
                    rp.width = w1;
                    password_temp.setLayoutParams(rp);
                } else {
                    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) username_temp.getLayoutParams();
                    rp.width = w2;
                    username_temp.setLayoutParams(rp);
                }
                // When either checkbox label is longer than 20 characters, auto-login is placed to
                // the right of remember-password as a layout rule.
                if (rememberPasswordCheck.getRightText().length() > 20 ||
                        autoLoginCheck.getRightText().length() > 20) {
                    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) autoLoginCheck.getLayoutParams();
                    rp.addRule(RelativeLayout.RIGHT_OF, rememberPasswordCheck.getId());
                    autoLoginCheck.setLayoutParams(rp);
                    autoLoginCheck.getParent().requestLayout();
                }
                username_temp.requestLayout();
                password_temp.requestLayout();
            }
        });

        usernameInput = findViewById(R.id.login_page_username);
        passwordInput = findViewById(R.id.password);
        passwordShowCheck = findViewById(R.id.psd_show);
        rememberPasswordCheck = findViewById(R.id.login_page_rem_psd);
        autoLoginCheck = findViewById(R.id.login_page_auto_login);
        // 第三方登录的按钮
        wechatLoginCheck = findViewById(R.id.wechat_login);
        faceDetectCheck = findViewById(R.id.face_detect);
        facebookLoginCheck = findViewById(R.id.facebook_login);
        visitText = findViewById(R.id.login_page_tv_visit);
        countryNameText = findViewById(R.id.tvCountryName);
        areaCodeText = findViewById(R.id.tvAreaCode);
        countrySelectLayout = findViewById(R.id.clSelectCountry);
        lineLoginCheck = findViewById(R.id.line_login);
        loginButton = findViewById(R.id.login_page_btn_login);
        forgetPasswordText = findViewById(R.id.login_page_tv_forget);
        LinearLayout login_other_way = findViewById(R.id.login_other_way_content);

        forgetPasswordText.setText(FunSDK.TS("forget_psd"));

        // A threshold of 1 makes the saved-username suggestions appear after the first typed
        // character.
        usernameInput.setThreshold(1);
        usernameInput.requestFocus();
        // Both boxes start checked here; restoreLoginState later sets them from the saved state
        // outside AP mode.
        rememberPasswordCheck.setBtnValue(1);
        autoLoginCheck.setBtnValue(1);
        // Face login is offered only for a Chinese locale (see isChineseLocale) with the
        // face-detect feature enabled.
        if (isChineseLocale() &&
                AppConfigUtils.hasFeature(this, "FACE_DETECT_SWITCH")) {
            faceDetectCheck.setVisibility(View.VISIBLE);
        }


        // Phone login needs the country selector; without the global-phone feature, the selector
        // is hidden and the hint asks only for a username or email.
        if(!AppConfigUtils.hasFeature(this,"SUPPORT_GLOBAL_TEL")) {
            countrySelectLayout.setVisibility(View.GONE);
            usernameInput.setHint(FunSDK.TS("TR_UserName_Email"));
        }else{
            countrySelectLayout.setVisibility(View.VISIBLE);
            usernameInput.setHint(FunSDK.TS("UserName_PhoneNumber_Email"));
        }

        thirdPartyHelper = new ThirdPartyHelper(this);
        thirdPartyHelper.setListener(this);
    }

    /**
     * 加载支持的第三方登录方式: 先读取缓存, 再从服务器更新
     */
    public final void loadThirdPartyLogins() {
        // Shows the cached list at once so the buttons do not wait for the network. A missing or
        // malformed cache is caught and only logged.
        try {
            String dd = SharedPrefs.getInstance(this).getString("third_party_login", "");
            if (!"".equals(dd)) {
                Gson gson = new Gson();
                List<String> list = gson.fromJson(dd, new TypeToken<List<String>>() {
                }.getType());
                if (list != null) {
                    updateThirdPartyButtons(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The server's answer replaces both the cache and the buttons. It counts only when ret is
        // 200; a null body or stat is caught by the surrounding try block.
        ServiceFactory.create(CloudInfoApi.class).getAppCaps(ServerConfig.INSTANCE.getServerUrl() + "/api/appCaps", TimeUtils2.getCommonParams
                (this)).enqueue(new Callback<BaseCapsBean<ResponseLoginCaps>>() {
            @Override
            public void onResponse(Call<BaseCapsBean<ResponseLoginCaps>> call, Response<BaseCapsBean<ResponseLoginCaps>> response) {
                try {
                    if (response.body().getRet() == 200) {
                        List<String> result = response.body().getStat().getThd();
                        if (result != null) {
                            SharedPrefs.getInstance(LoginPageActivity.this).putString("third_party_login", new Gson().toJson(result));
                            updateThirdPartyButtons(result);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseCapsBean<ResponseLoginCaps>> call, Throwable t) {
                LogUtils.log("tag1", "onFailure");
            }
        });
    }

    /**
     * Also reached from network callbacks and from a sticky address event delivered during
     * EventBus registration, before findViews has run, which the destroyed and null checks guard
     * against.
     */
    public final void updateThirdPartyButtons(List<String> list) {
        if (isDestroyed()) return;

        // 更新第三方配置信息
        if (thirdPartyHelper != null) {
            // "wx", "fb" and "ln" switch on the WeChat, Facebook and LINE buttons; Facebook and
            // LINE also need AppConfigUtils to report support.
            thirdPartyHelper.setSupportTypes(list);
        }

        if (wechatLoginCheck == null) return;

        wechatLoginCheck.setVisibility(list.contains("wx") ? View.VISIBLE : View.GONE);

        if (list.contains("fb") && AppConfigUtils.isFacebookSupported(LoginPageActivity.this)) {
            facebookLoginCheck.setVisibility(View.VISIBLE);
        } else {
            facebookLoginCheck.setVisibility(View.GONE);
        }

        if (list.contains("ln") && AppConfigUtils.isLineSupported(LoginPageActivity.this)) {
            lineLoginCheck.setVisibility(View.VISIBLE);
        } else {
            lineLoginCheck.setVisibility(View.GONE);
        }
    }

    /**
     * 中文地区(不含台湾、香港)
     */
    public final boolean isChineseLocale() {
        // Returns true for Chinese with any country other than TW or HK. So zh_CN and a bare zh
        // give true, zh_TW gives false, and en_US gives false.
        String language = Locale.getDefault().getLanguage();
        if (0 == language.compareToIgnoreCase("zh")) {
            String country = Locale.getDefault().getCountry();
            if (0 == country.compareToIgnoreCase("TW")
                    || 0 == country.compareToIgnoreCase("HK")) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1001 is registration, 1004 is the bind-account screen started by
        // onLoginError, and 200 is country selection.
        if (resultCode == Activity.RESULT_OK) {
            // 注册返回
            if (requestCode == 1001) {
                // Puts the new account's username and password straight into the fields, so the
                // user only has to tap login.
                String username = data.getStringExtra("username");
                String password = data.getStringExtra("password");
                usernameInput.setText(username);
                passwordInput.setText(password);
                // 去绑定其他账号
            } else if (requestCode == 1004) {
                if (data != null) {
                    // 跳过绑定帐号
                    if (StringUtils.contrast("JumpOverBindAccount", data.getAction())) {
                        hideProgress();
                        loginModel.skipBindAccount();
                    }
                    // 代表绑定成功
                    else if (StringUtils.contrast("BindAccountSuccessfully", data.getAction())) {
                        Toast.makeText(this, FunSDK.TS("bind_account_success"), Toast
                                .LENGTH_SHORT).show();
                        hideProgress();
                        // Runs the third-party login again for the type stored by
                        // onLoginMode5/7/8Selected, now that the account is bound.
                        if (loginController != null && DataCenter.getInstance().getLoginType(this) == 5) // 微信
                            loginController.loginByWechat();
                        else if (loginController != null && DataCenter.getInstance().getLoginType(this) == 7) // facebook
                            loginController.loginByFacebook();
                        else if (loginController != null && DataCenter.getInstance().getLoginType(this) == 8) // line
                            loginController.loginByLine();
                    }
                }
            } else if (requestCode == 200) {
                if (data != null) {
                    // Shows the chosen country and saves it through CountryManager.
                    CountryItem item = (CountryItem) data.getSerializableExtra("countryItem");
                    if (item != null) {
                        setSelectedCountry(item);
                        CountryManager.Companion.saveCountry(item);
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // 取消绑定其他账号
            if (requestCode == 1004) {
                Toast.makeText(this, FunSDK.TS("cancel_bind_account"), Toast
                        .LENGTH_SHORT).show();
            }
        }

        // Every result, including those handled above, is also passed to the LoginHelper.
        if (null != loginController) {
            loginController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Helpers and the model are released before unregistering from EventBus and before super,
        // while this activity's state is still intact.
        if (loginController != null)
            loginController.release();
        if (loginModel != null)
            loginModel.release();
        if (pendingTask != null && !pendingTask.isDisposed()) {
            pendingTask.dispose();
            pendingTask = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        // On returning to this screen, the AP prompt and the keyboard layout are checked again.
        super.onRestart();
        // 這個界面返回時,如果是AP模式,要顯示AP模式
        showApConnectTip();
        // 如果键盘显示了,则会调整界面布局
        checkKeyboardLayout();

        // An empty list means no country result has arrived yet, so one is requested; its result
        // also runs restoreLoginState. Otherwise the saved selection is shown again.
        if (countryList.size() == 0) {
            loginModel.requestCountryList(loginModel.isApMode(),this);
        }else{
            refreshSelectedCountry();
        }

    }

    /**
     * If still active, it is disposed and cleared in onDestroy.
     */
    public Disposable pendingTask;

    /**
     * Because the subscription is sticky, an event posted before registration is delivered as soon
     * as onCreateContent registers, and the third-party buttons are reloaded from cache and
     * server.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void eventAddressChange(AddressChangeEvent event) {
        loadThirdPartyLogins();
    }

    /**
     * Returns whether the AP prompt was shown. Unlike the dialog in init, declining does nothing
     * here, so the LoginHelper is not created on this path.
     */
    public final boolean showApConnectTip() {
        if (loginModel.isApMode()) {
            // 连接设备热点的提示
            DialogUtils
                    .showConfirmDialog(this, String.format(FunSDK.TS("TR_Connect_Ap_To_Add_Dev_Tip"), loginModel
                            .getApDevName()), new View
                            .OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getLoadingDialog().show();
                            loginModel.localLogin();
                        }
                    }, null);
            return true;
        }
        return false;
    }


    @Override
    public void onResume() {
        // The network SDK is started only once the privacy agreement is stored. Before that, the
        // agreement dialog's accept handler starts it.
        if (PrivacyUtils.isAgreed(this))
            FunSDK.MyInitNetSDK();
        // Passes the stored auto_dl_upgrade_type preference, defaulting to 1, to the SDK for the
        // current user before the base class resumes.
        FunSDK.SetIntAttr(getUserId(), 5,
                SharedPrefs.getInstance(this).getInt("auto_dl_upgrade_type", 1));
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes a loading dialog left open while the screen leaves the foreground.
        if (LoadingDialogHelper.getInstance(this).isShowing()) {
            getLoadingDialog().dismiss();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            String username = intent.getStringExtra("username");
            String password = intent.getStringExtra("password");
            // Both values must be present; a partial pair leaves the current fields untouched.
            if (StringUtils.isStringNULL(username) || StringUtils.isStringNULL(password))
                return;
            usernameInput.setText(username);
            passwordInput.setText(password);
        }

    }

    /**
     * The order matters: layout, EventBus registration, views, then listeners. The model is
     * created only after that, and init or the privacy dialog comes last because both need the
     * model.
     */
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_page);
        EventBus.getDefault().register(this);
        findViews();
        // 绑定监听器
        bindListeners();
        loadThirdPartyLogins();

        loginModel = new LoginModel(this);

        if (PrivacyUtils.isAgreed(this)) {
            init();
        } else {
            showPrivacyAgreement(null);
        }

        refreshSelectedCountry();


        // Clears any username stored under LOGIN_USERNAME each time this screen is created.
        SharedPrefs.getInstance(this).putString("LOGIN_USERNAME", "");

        // The application flag limits the network check to the first time this screen is created
        // in the process, and AP mode skips it because the phone is on the device's hotspot.
        if (!MyApplication.getInstance().isNetworkChecked() && !loginModel.isApMode()) {
            MyApplication.getInstance().setNetworkChecked(true);
            new NetworkChecker(this).check(new NetworkChecker.Callback() {
                @Override
                public void onResult(boolean connected) {
                    if (!connected) {
                        DialogUtils.showTitleTipDialog(LoginPageActivity.this,
                                FunSDK.TS("TR_Tip_Network_Abnormal_Title"),
                                FunSDK.TS("TR_Tip_Network_Abnormal_Action"), null);
                    }
                }
            });
        }
    }

    private void onRegisterTitleClicked(View v) {
        // Registration opens only after the privacy agreement is accepted.
        showPrivacyAgreement(this::onRegisterClicked);
    }

    private void onRegisterClicked(View v) {
        // Hides the keyboard before leaving, so the layout is not left in its keyboard-up state
        // when returning.
        KeyboardUtils.hideSoftInput(LoginPageActivity.this);
        startActivityForResult(new Intent(LoginPageActivity.this, RegisterActivity.class), 1001);
        new EventTracker(EventType.CLICK_LOGIN_REGISTER).report();
    }

    private boolean onPasswordShowToggled(ButtonCheck buttonCheck, boolean b) {
        togglePasswordVisibility(R.id.password);
        return true;
    }

    /**
     * The saved-username dropdown opens on focus only when auto-login is off. The clear button
     * shows only while the field is focused and not empty.
     */
    private void onUsernameFocusChanged(View v, boolean hasFocus) {
        AutoCompleteTextView view = (AutoCompleteTextView) v;
        if (hasFocus && !loginModel.isAutoLogin()) {
            view.showDropDown();
        }
        clearButton.setVisibility(!hasFocus || TextUtils.isEmpty(usernameInput.getText().toString()) ?
                View.GONE : View.VISIBLE);
    }

    /*
     * 选项及第三方登录按钮点击事件
     */
    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean b) {
        // Checkbox toggles save their new state right away. Login actions first go through the
        // privacy dialog, whose accept handler starts the flow.
        switch (buttonCheck.getId()) {

            case R.id.login_page_rem_psd: {
                // Any tap on remember-password turns auto-login off if it was on, because
                // auto-login cannot work without a saved password.
                if (autoLoginCheck.getBtnValue() == 1) {
                    SharedPrefs.getInstance(this).putBoolean("user_is_checked_auto_login", false);
                    autoLoginCheck.setBtnValue(0);
                }
                // Saves the inverse of b as the remember-password setting.
                SharedPrefs.getInstance(this).putBoolean("user_is_remember_pwd", !b);
                return true;
            }
            case R.id.login_page_auto_login: {
                // Turning auto-login on forces remember-password on as well, keeping the rule that
                // auto-login implies a saved password.
                if (!b) {
                    if (rememberPasswordCheck.getBtnValue() == 0) {
                        SharedPrefs.getInstance(this).putBoolean("user_is_remember_pwd", true);
                        rememberPasswordCheck.setBtnValue(1);
                    }
                }
                SharedPrefs.getInstance(this).putBoolean("user_is_checked_auto_login", !b);
                return true;
            }

            case R.id.local_login: {
                showPrivacyAgreement(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows the loading dialog as non-cancelable (see hideProgress), then
                        // starts the local login.
                        hideProgress();
                        loginModel.localLogin();
                    }
                });
                break;
            }

            case R.id.face_detect: {
                showPrivacyAgreement(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPermission(FunSDK
                                        .TS("No_Permission_CAMERA"),
                                new String[]{Manifest.permission.CAMERA});
                    }
                });
                break;
            }
            case R.id.wechat_login: {
                showPrivacyAgreement(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginType = 0;//微信登录登录类型为0
                        onLoginMode5Selected();
                    }
                });
                break;
            }

            case R.id.facebook_login: {
                showPrivacyAgreement(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loginType = 0;//facebook值为0
                        onLoginMode7Selected();
                    }
                });
                break;
            }

            case R.id.line_login: {
                showPrivacyAgreement(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginType = 0;//line值为0
                        onLoginMode8Selected();
                    }
                });
                break;
            }
            case R.id.btn_clear: {//清除
                // Clears both fields together. The username watcher then hides the clear button if
                // the field still has focus.
                usernameInput.setText("");
                passwordInput.setText("");
                break;
            }

            default:
                break;
        }

        return false;
    }

    /**
     * Clears the password whenever the username is edited at any index other than 0. Typing "b"
     * after "a" gives start 1, so the password is cleared; setText replaces from index 0, so
     * restoring a saved pair keeps its password.
     */
    public TextWatcher usernameWatcher = new TextWatcher() {

        private boolean hadText;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            hadText = (start != 0);
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (hadText) {
                passwordInput.setText("");
            }
            // The clear button hides only when the text is empty and the field is focused; any
            // other text change shows it.
            if (TextUtils.isEmpty(s.toString()) && usernameInput.isFocused()) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }

        }
    };//用户名监听

    /**
     * Stores type 5 in DataCenter, which onActivityResult later uses to choose which login to
     * repeat after binding.
     */
    public final void onLoginMode5Selected() {
        hideProgress();
        DataCenter.getInstance().setLoginType(5);
        if (loginController != null) {
            loginController.loginByWechat();
        }
    }

    /**
     * Facebook is set up on the helper right before each login attempt; type 7 is stored for the
     * binding flow.
     */
    public final void onLoginMode7Selected() {
        DataCenter.getInstance().setLoginType(7);
        if (loginController != null) {
            loginController.initFacebook();
            loginController.loginByFacebook();
        }
    }

    /**
     * Stores type 8 for the binding flow, then starts the LINE login if the helper exists.
     */
    public final void onLoginMode8Selected() {
        DataCenter.getInstance().setLoginType(8);
        if (loginController != null) {
            loginController.loginByLine();
        }
    }

    /**
     * A country with no matching remark in countryList, or a list not loaded yet, sends null to
     * setPhoneLocal. An empty area code clears the label.
     */
    public final void setSelectedCountry(CountryItem item) {
        if(item==null) return;
        selectedCountry = item;
        PhoneLocalResp phoneLocalResp = null;
        for(PhoneLocalResp localResp:countryList) {
            if(item.getIndex().equals(localResp.getRemark())) {
                phoneLocalResp = localResp;
                break;
            }
        }
        loginModel.setPhoneLocal(phoneLocalResp);
        countryNameText.setText(item.getName());
        if(!TextUtils.isEmpty(item.getAreaCode())) {
            areaCodeText.setText(item.getAreaCode());
        }else {
            areaCodeText.setText("");
        }
    }

    @Override
    public boolean isAutoLoginChecked() {
        // Reports the checkbox state to the login helpers, where value 1 means checked.
        return autoLoginCheck.getBtnValue() == 1;
    }

    /**
     * Shows the loading dialog and makes it non-cancelable, so the user cannot dismiss it while a
     * login is running.
     */
    public void hideProgress() {
        getLoadingDialog().show();
        getLoadingDialog().setCancelable(false);
    }

    @Override
    public void toRegister() {
        startActivityForResult(new Intent(LoginPageActivity.this, RegisterActivity.class), 1001);
        new EventTracker(EventType.CLICK_LOGIN_REGISTER).report();
    }

    /**
     * Does nothing if the model is missing. In AP mode the user picks local login, or is warned
     * and the account login is tried anyway.
     */
    public final void doLoginWithCredentials(String name, String password) {

        if(loginModel==null) return;
        if (loginModel.isApMode()) {
            DialogUtils.showConfirmDialog(this,
                    String.format(FunSDK.TS("TR_Connect_Ap_To_Add_Dev_Tip"), loginModel.getApDevName()),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getLoadingDialog().show();
                            loginModel.localLogin();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastHelper.show(FunSDK.TS("TR_Have_No_Internet_Can_Not_Login_Account"));
                            loginModel.login(name, password, 0);
                        }
                    });
        } else {
            loginModel.login(name, password, 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public boolean isActivityFinishing() {
        return isFinishing();
    }

    /**
     * Returns true when the code was handled here and false to leave it to the caller. The four
     * bind codes open BindOtherAccount with request code 1004 and Login_type 5, 6, 7 or 8.
     */
    @Override
    public boolean onLoginError(int arg1) {
        getLoadingDialog().dismiss();
        if (arg1 == -604034) {// 微信未绑定帐号错误码
            Intent intent = new Intent(LoginPageActivity.this, BindOtherAccount.class);
            intent.putExtra("Login_type", 5);
            startActivityForResult(intent, 1004);
        } else if (arg1 == -604044) {
            Intent intent = new Intent(LoginPageActivity.this, BindOtherAccount
                    .class);
            intent.putExtra("Login_type", 6);
            startActivityForResult(intent, 1004);
        } else if (arg1 == -604042) {
            // facebook未绑定帐号错误码
            Intent intent = new Intent(LoginPageActivity.this, BindOtherAccount
                    .class);
            intent.putExtra("Login_type", 7);
            startActivityForResult(intent, 1004);
        } else if (arg1 == -604046) {
            Intent intent = new Intent(LoginPageActivity.this, BindOtherAccount
                    .class);
            intent.putExtra("Login_type", 8);
            startActivityForResult(intent, 1004);
        } else if (arg1 == -604000 && loginModel.isAccountLogin()
                && TimeUtils2.isPhoneNumber(loginModel.getUserName())) {
            DialogUtils.showTipDialog(this, FunSDK.TS("TR_Phone_Number_Or_Password_Error"), null);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public Context getContext() {
        return this;

    }

    @Override
    public void onLoginSuccess() {
        // On success the main screen replaces this one, so Back from there does not return to
        // login.
        getLoadingDialog().dismiss();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onPermissionDenied(PlayerEvent event) {
    }

    @Override
    public void onPermissionResult(PlayerEvent event) {
        MyApplication.getInstance().onPlayerEvent();
    }

    @Override
    public void onPermissionRationale(boolean result, PlayerEvent event) {
        MyApplication.getInstance().onPlayerEvent();
    }

    @Override
    public void onBackPressed() {
        // Exits the whole app as well, through MyApplication, so Back from login does not go to an
        // earlier screen.
        if(!isFinishing()) {
            super.onBackPressed();
        }
        if(MyApplication.getInstance()!=null)
            MyApplication.getInstance().exitApp();
    }

    @Override
    public void onThirdLoginClick(int mode) {

        // Maps the helper's modes: 1 is WeChat, 2 is LINE, 3 is Facebook and 4 is face login. Only
        // face login goes through the privacy dialog here.
        switch (mode) {
            case 1:// 微信登录
            {
                onLoginMode5Selected();
            }
            break;

            case 2:// Line登录
            {
                onLoginMode8Selected();
            }
            break;

            case 3:
                // FaceBook登录
            {
                onLoginMode7Selected();
            }
            break;

            case 4:
                // 刷脸登录
            {
                showPrivacyAgreement(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestPermission(FunSDK.TS("No_Permission_CAMERA"), new String[]{Manifest.permission.CAMERA});
                    }
                });
            }
            break;
        }
    }

    @Override
    public void onViewClick(int mode) {
        // mode is a view id; every action first goes through the privacy agreement.
        showPrivacyAgreement(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (mode) {
                    case R.id.login_page_btn_login:// 登录
                    {
                        new EventTracker(EventType.CLICK_LOGIN_BTN).report();
                        loginType = 0;
                        String name = usernameInput.getText().toString().trim();
                        String password = passwordInput.getText().toString().trim();
                        // The typed values are stored in the model before the checks below, so
                        // they are kept even when the login stops early.
                        loginModel.setUserName(name);
                        loginModel.setPassword(password);

                        // A network level of 0 stops the login with a toast before the fields are
                        // checked.
                        int netLevel = NetworkUtil.getNetworkState(LoginPageActivity.this);
                        if (netLevel == 0) {
                            Toast.makeText(LoginPageActivity.this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (TimeUtils2.isEmpty(name))
                            Toast.makeText(LoginPageActivity.this, FunSDK.TS("noempty_username"), Toast.LENGTH_SHORT).show();
                        else if (TimeUtils2.isEmpty(password))
                            Toast.makeText(LoginPageActivity.this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
                        else
                            doLoginWithCredentials(name, password);

                    }
                    break;

                    case R.id.login_page_tv_forget:// 忘记密码
                    {
                        startActivity(new Intent(LoginPageActivity.this, ForgetPasswordActivity.class));
                        new EventTracker(EventType.CLICK_LOGIN_FORGET_PASSWORD).report();
                    }
                    break;

                    case R.id.login_page_tv_visit:// 访客登录
                    {
                        hideProgress();
                        loginModel.localLogin();
                    }
                    break;
                }
            }
        });


    }

    @Override
    public void onThirdLoginRetry(int type) {
        // Uses DataCenter's numbering (5, 7, 8), not the numbering used by onThirdPartyAuthorized,
        // which passes 1, 4 and 5 for the same services.
        hideProgress();
        if (type == 5) {// 微信
            loginController.loginByWechat();
        } else if (type == 7) {// facebook
            loginController.loginByFacebook();
        } else if (type == 8) {// line
            loginController.loginByLine();
        }
    }

    @Override
    public void onThirdPartyAuthorized(int type, String token, String extra) {
        // Passes the token (and, for Facebook, the extra value) to the model for the server login,
        // then shows the non-cancelable loading dialog and clears the typed credentials.
        if (type == 1) {// 微信登录
            loginModel.loginByWechat(token, 0);
            new EventTracker(EventType.LOGIN_LOGIN_WECHAT).report();
        } else if (type == 4) {// facebook登录
            loginModel.loginByFacebook(token, extra, 0);
            new EventTracker(EventType.LOGIN_LOGIN_FACEBOOK).report();
        } else if (type == 5) {// line登录
            loginModel.loginByLine(token, 0);
            new EventTracker(EventType.LOGIN_LOGIN_LINE).report();
        }
        hideProgress();
        usernameInput.setText("");
        passwordInput.setText("");
    }

    @Override
    public void onCountryListResult(List<PhoneLocalResp> nationList, PhoneLocalResp locationInfo) {
        // A null list keeps the previous countries, but restoreLoginState still runs at the end.
        if(nationList!=null) {
            countryList.clear();
            countryList.addAll(nationList);
        }
        if(nationList!=null&&locationInfo!=null) {
            // The adapter and recycler are rebuilt in a newly inflated layout only when both the
            // list and the location are present; the location is then given to the model.
            View contentView = LayoutInflater.from(this).inflate(R.layout.item_register_pop, null);
            setupCountryRecycler(contentView);
            countryAdapter = new CountryAdapter(getBaseContext(), nationList, this);
            countryAdapter.initData();
            countryRecycler.setAdapter(countryAdapter);
            onPhoneLocalResult(locationInfo);
        }
        // Matches the saved country to a list entry by index and remark. A missing remark would
        // throw and is caught here, so restoreLoginState still runs.
        try {
            if(loginModel!=null) {
                CountryItem selectCountry = loginModel.getSelectedCountry();
                if(selectCountry!=null&&nationList!=null) {
                    for(PhoneLocalResp localResp:nationList) {
                        if(localResp.getRemark().equals(selectCountry.getIndex())) {
                            loginModel.setPhoneLocal(localResp);
                            break;
                        }
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        restoreLoginState();
    }

    public final void refreshSelectedCountry() {
        // Shows the model's saved country. A null country leaves the selector unchanged.
        setSelectedCountry(loginModel.getSelectedCountry());
    }

    public final void setupCountryRecycler(View v) {
        // Must be called before an adapter is set on countryRecycler, since it assigns that field.
        countryRecycler = v.findViewById(R.id.recycle_register_country);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        countryRecycler.setLayoutManager(layoutManager);
    }

    @Override
    public void onPhoneLocalResult(PhoneLocalResp result) {
        // A null location leaves the model's current phone region as it is.
        if(result==null)
            return;
        loginModel.setPhoneLocal(result);
    }

    @Override
    public void onLoginCancel() {

    }

    @Override
    public void onFailure() {
        getLoadingDialog().dismiss();
    }

    @Override
    public void onCountryItemChanged(CountryItem countryItem) {
        setSelectedCountry(countryItem);
    }

    @Override
    public void releaseThirdPartyHelper() {
        if (null != thirdPartyHelper) {
            thirdPartyHelper.release();
        }
    }

    /**
     * Clickable span for one link inside the agreement sentence; the click is handed to the
     * listener given at construction, and a null listener makes the link do nothing.
     */
    public class PrivacyLinkSpan extends ClickableSpan {

        public View.OnClickListener listener;

        public PrivacyLinkSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (null != listener) {
                listener.onClick(widget);
            }
        }
    }

}
