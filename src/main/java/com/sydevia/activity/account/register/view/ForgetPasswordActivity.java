/*
 * Runs the forgot-password screen: the user types an email or, when the SUPPORT_GLOBAL_TEL feature
 * is on, a phone number with a chosen country, and the screen submits it through
 * AccountRegisterViewModel. initView registers click handlers and LiveData observers first, then
 * setupCountry posts the page type and default country. A selected country is matched to a phone
 * rule, stored as selectedPhone, and that drives the input hint and text colour. After submit, a
 * true verified value opens InputVFCodeActivity, a non-empty userId opens
 * RegisterEmailLinkActivity, and requesting shows or dismisses the loading dialog.
 */
package com.sydevia.activity.account.register.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;

import app.account.register.AccountRegisterViewModel;
import app.main.analytics.EventTracker;
import app.main.analytics.EventType;
import app.base.BaseViewActivity;
import app.core.util.AppConfigUtils;
import com.app.utils.ViewUtils;
import com.app.listener.SimpleTextWatcher;
import com.blankj.utilcode.util.KeyboardUtils;
import com.cofe.iclear.R;
import com.lib.FunSDK;
import app.ui.dialog.loading.LoadingDialogHelper;
import com.xm.csee.databinding.ActivityForgetPasswordBinding;
import com.sydevia.activity.account.select.SelectCountryActivity;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;

import java.util.Objects;

/**
 * @Description 忘记密码。
 */
public final class ForgetPasswordActivity extends BaseViewActivity<ActivityForgetPasswordBinding, AccountRegisterViewModel> {
    // True while the account input has focus; the clear icon is only shown then.
    public boolean emailFocused = false;

    /**
     * The layout is inflated through ForgetPasswordBindingInflater and the view model is
     * AccountRegisterViewModel.
     */
    public ForgetPasswordActivity() {
        super(ForgetPasswordBindingInflater.INSTANCE, AccountRegisterViewModel.class);
    }

    @Override
    public void initView() {
        // Observers are registered before setupCountry posts the page type and default country, so
        // those values reach them.
        bindListeners();
        setupCountry();
        // Looper.myLooper is null on a thread without a looper; the delayed keyboard call is then
        // skipped.
        Looper looper = Looper.myLooper();
        if (looper != null) {
            // Open the soft keyboard on the account input once the page is laid out.
            new Handler(looper).postDelayed(() -> KeyboardUtils.showSoftInput(getBinding().etAccount), 500);
        }
    }

    public final void bindListeners() {
        getBinding().ivBack.setOnClickListener(v -> finish());
        // Setting empty text fires the text watcher, which hides the clear icon and recolours the
        // input.
        getBinding().ivClear.setOnClickListener(v -> getBinding().etAccount.setText(""));
        getBinding().etAccount.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String text) {
                refreshClearIcon();
                refreshInputColor();
            }
        });
        getBinding().etAccount.setOnFocusChangeListener((v, hasFocus) -> {
            // Losing focus sets this to false, so the clear icon hides even when text remains.
            emailFocused = v == getBinding().etAccount && hasFocus;
            refreshClearIcon();
        });
        getBinding().clSelectCountry.setOnClickListener(v -> {
            Intent intent = new Intent(ForgetPasswordActivity.this, SelectCountryActivity.class);
            // Any current selection goes to the picker under "countryItem"; the pick comes back in
            // onActivityResult with request code 200.
            CountryItem select = getViewModel() != null && getViewModel().getSelectedCountry() != null ? getViewModel().getSelectedCountry().getValue() : null;
            if (select != null) {
                intent.putExtra("countryItem", select);
            }
            startActivityForResult(intent, 200);
            new EventTracker(EventType.CLICK_FORGET_PASSWORD_SELECT_COUNTRY).report();
        });
        getBinding().btnNext.setOnClickListener(v -> {
            new EventTracker(EventType.CLICK_FORGET_PASSWORD_TO_NEXT).report();
            String account = getBinding().etAccount.getText().toString();
            // Clearing the message first makes the errorMessage observer hide the stale error
            // before the new request.
            if (getViewModel() != null && getViewModel().getErrorMessage() != null) getViewModel().getErrorMessage().setValue("");
            if (getViewModel() != null) {
                getViewModel().submitForgetPassword(this, account);
            }
        });
        // Without the feature, no hint updates are observed, and the email-only hint from
        // setupCountry stays.
        if (AppConfigUtils.hasFeature(this, "SUPPORT_GLOBAL_TEL")) {
            if (getViewModel() != null && getViewModel().getPhoneRuleLoaded() != null) {
                getViewModel().getPhoneRuleLoaded().observe(this, loaded -> refreshHint());
            }
            if (getViewModel() != null && getViewModel().getSelectedPhone() != null) {
                getViewModel().getSelectedPhone().observe(this, phoneLocalResp -> {
                    refreshHint();
                    refreshInputColor();
                });
            }
        }
        if (getViewModel() != null && getViewModel().getErrorMessage() != null) {
            getViewModel().getErrorMessage().observe(this, message -> {
                getBinding().tvErrorMsg.setText(message);
                // The error label is visible only while the message is non-empty.
                ViewUtils.setVisible(getBinding().tvErrorMsg, !TextUtils.isEmpty(message));
            });
        }
        if (getViewModel() != null && getViewModel().getRequesting() != null) {
            // Resetting to false before observing means the first value delivered dismisses the
            // dialog instead of showing it.
            getViewModel().getRequesting().setValue(false);
        }
        if (getViewModel() != null && getViewModel().getRequesting() != null) {
            getViewModel().getRequesting().observe(this, waiting -> {
                if (waiting) {
                    LoadingDialogHelper.getInstance(this).show();
                } else {
                    LoadingDialogHelper.getInstance(this).dismiss();
                }
            });
        }
        if (getViewModel() != null && getViewModel().getSelectedCountry() != null) {
            getViewModel().getSelectedCountry().observe(this, countryItem -> {
                // Pick the phone rule whose remark matches the selected country's index (last match wins).
                PhoneLocalResp phone = null;
                if (getViewModel() != null && getViewModel().getPhoneList() != null) {
                    for (PhoneLocalResp phoneLocalResp : getViewModel().getPhoneList()) {
                        // A phone rule matches when its remark's toString equals the country
                        // index; if none match, phone stays null. A null country matches only a
                        // rule with a null remark.
                        if (Objects.equals(countryItem == null ? null : countryItem.getIndex(), phoneLocalResp.getRemark() == null ? null : phoneLocalResp.getRemark().toString())) {
                            phone = phoneLocalResp;
                        }
                    }
                }
                getBinding().tvCountryName.setText(countryItem == null ? null : countryItem.getName());
                // A missing country or area code leaves the area code label empty.
                getBinding().tvAreaCode.setText(countryItem == null || countryItem.getAreaCode() == null ? "" : countryItem.getAreaCode());
                if (getViewModel() != null && getViewModel().getSelectedPhone() != null) {
                    // With the feature on, this triggers the selectedPhone observer, which
                    // refreshes the hint and colour.
                    getViewModel().getSelectedPhone().setValue(phone);
                }
            });
        }
        if (getViewModel() != null && getViewModel().getVerified() != null) {
            getViewModel().getVerified().observe(this, enabled -> {
                // Only true navigates; the area code is the selected rule's country number, or
                // null when no rule matched.
                if (enabled) {
                    getBinding().tvErrorMsg.setText("");
                    ViewUtils.setVisible(getBinding().tvErrorMsg, false);
                    Intent intent = new Intent(this, InputVFCodeActivity.class);
                    intent.putExtra("username", getBinding().etAccount.getText().toString());
                    intent.putExtra("areaCode", getViewModel() != null && getViewModel().getSelectedPhone() != null && getViewModel().getSelectedPhone().getValue() != null ? getViewModel().getSelectedPhone().getValue().getCountryNum() : null);
                    startActivity(intent);
                }
            });
        }
        if (getViewModel() != null && getViewModel().getUserId() != null) {
            // Resetting to empty before observing means the first value is ignored by the observer
            // below and does not reopen the link page.
            getViewModel().getUserId().setValue("");
        }
        if (getViewModel() != null && getViewModel().getUserId() != null) {
            getViewModel().getUserId().observe(this, linkVFCode -> {
                if (!TextUtils.isEmpty(linkVFCode)) {
                    Intent intent = new Intent(this, RegisterEmailLinkActivity.class);
                    // The account text goes under "email" together with the received code and the
                    // selected rule's country number.
                    intent.putExtra("linkType", 1);
                    intent.putExtra("email", getBinding().etAccount.getText().toString());
                    intent.putExtra("linkVFCode", linkVFCode);
                    intent.putExtra("areaCode", getViewModel() != null && getViewModel().getSelectedPhone() != null && getViewModel().getSelectedPhone().getValue() != null ? getViewModel().getSelectedPhone().getValue().getCountryNum() : null);
                    startActivity(intent);
                }
            });
        }
    }

    public final void setupCountry() {
        // The feature flag sets both whether the country row is visible and the starting hint.
        if (AppConfigUtils.hasFeature(this, "SUPPORT_GLOBAL_TEL")) {
            ViewUtils.setVisible(getBinding().clSelectCountry, true);
            getBinding().etAccount.setHint(FunSDK.TS("TR_REGISTER_Input_Phone_Email"));
        } else {
            ViewUtils.setVisible(getBinding().clSelectCountry, false);
            getBinding().etAccount.setHint(FunSDK.TS("TR_Input_Email"));
        }
        if (getViewModel() != null) {
            getViewModel().observeRegions(this);
        }
        if (getViewModel() != null && getViewModel().getPageType() != null) {
            getViewModel().getPageType().postValue(1);
        }
        // Posting the view model's default country makes the selectedCountry observer fill the
        // labels and resolve its phone rule.
        CountryItem currentCountry = getViewModel() != null ? getViewModel().currentCountry() : null;
        if (currentCountry != null) {
            if (getViewModel() != null && getViewModel().getSelectedCountry() != null) {
                getViewModel().getSelectedCountry().postValue(currentCountry);
            }
        }
    }

    public final void refreshHint() {
        EditText editText = getBinding().etAccount;
        // A null or false phoneRuleLoaded counts as not loaded, which forces the email-only hint.
        boolean hasRule = null != getViewModel() && null != getViewModel().getPhoneRuleLoaded() && Objects.equals(Boolean.TRUE, getViewModel().getPhoneRuleLoaded().getValue());
        String hint;
        if (hasRule) {
            String head = getViewModel() == null ? null : getViewModel() == null ? null : getViewModel().getSelectedPhone() == null || getViewModel().getSelectedPhone().getValue() == null ? null : Objects.requireNonNull(getViewModel().getSelectedPhone().getValue()).getCountryNum();
            // The phone-or-email hint needs both a loaded rule set and a selected rule with a
            // non-empty country number; otherwise it falls back to email.
            if (!TextUtils.isEmpty(head)) {
                hint = FunSDK.TS("TR_REGISTER_Input_Phone_Email");
            } else {
                hint = FunSDK.TS("TR_Input_Email");
            }
        } else {
            hint = FunSDK.TS("TR_Input_Email");
        }
        editText.setHint(hint);
    }

    public final void refreshInputColor() {
        // With no view model the account counts as invalid and shows red; otherwise the view model
        // decides, giving grey when valid.
        boolean valid = getViewModel() != null && getViewModel().isValidAccount(getBinding().etAccount.getText().toString());
        getBinding().etAccount.setTextColor(valid ? getResources().getColor(R.color.color_8A8A8A) : Color.RED);
    }

    public final void refreshClearIcon() {
        // The icon shows only when the input has text and focus, so both the text watcher and the
        // focus listener call this.
        ViewUtils.setVisible(getBinding().ivClear, !TextUtils.isEmpty(getBinding().etAccount.getText().toString()) && emailFocused);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a cancelled picker or another request code leaves the
        // selection unchanged.
        if (200 == requestCode && -1 == resultCode) {
            // A null intent or missing extra gives null, and the current selection is kept.
            CountryItem result = (CountryItem) (data == null ? null : data.getSerializableExtra("countryItem"));
            if (result != null && getViewModel() != null && getViewModel().getSelectedCountry() != null) {
                getViewModel().getSelectedCountry().postValue(result);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard that initView may have opened.
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    public boolean shouldApplyStatusBarPadding() {
        return true;
    }
}
