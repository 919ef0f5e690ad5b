/*
 * Runs the account registration screen: it binds the email, password and confirm fields, the
 * toggles and the country row to LiveData on AccountRegisterViewModel, and reacts to typing, focus
 * changes and clicks. initView registers every listener and observer first and then sets up the
 * country row and the initial country. A country is picked in SelectCountryActivity under request
 * code 200 and comes back as a CountryItem, which is matched to a PhoneLocalResp phone rule.
 * Submitting hands the three fields to the view model. When its verified or userId LiveData fires,
 * the screen opens RegisterPhoneCodeActivity or RegisterEmailLinkActivity with the typed
 * credentials and the rule's country number.
 */
package com.sydevia.activity.account.register.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.KeyboardUtils;
import com.lib.FunSDK;
import com.sydevia.activity.account.select.SelectCountryActivity;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;

import java.util.Objects;

import app.layout.view.databinding.ActivityRegisterBinding;
import app.ui.dialog.loading.LoadingDialogHelper;
import app.main.analytics.EventTracker;
import app.main.analytics.EventType;
import app.base.BaseViewActivity;
import app.account.register.AccountRegisterViewModel;
import app.core.util.AppConfigUtils;
import app.main.utils.CountryManager;
import app.main.utils.PasswordTextWatcher;
import com.app.utils.ViewUtils;
import com.app.listener.SimpleTextWatcher;

/**
 * Each view-model access goes through getViewModel() with a null check, so when it returns null
 * the step is skipped rather than failing; the binding is read through getBinding() without such a
 * check.
 */
public final class RegisterActivity extends BaseViewActivity<ActivityRegisterBinding, AccountRegisterViewModel> {

    /**
     * Set by onEmailFocusChanged and read by updateClearIconVisibility, so the clear icon shows
     * only while the email field both has focus and holds text.
     */
    public boolean emailFocused;

    public RegisterActivity() {
        // The binding comes from the RegisterBindingInflater singleton, and the view model type is fixed
        // to AccountRegisterViewModel.
        super(RegisterBindingInflater.INSTANCE, AccountRegisterViewModel.class);
    }

    @Override
    public void initView() {
        // Listeners and observers are bound before initCountrySelection posts the page type and
        // current country, so those posts reach observers that are already registered.
        bindListeners();
        initCountrySelection();
    }

    @Override
    public boolean shouldApplyStatusBarPadding() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the 200 request code sent by openCountrySelection with -1
        // (Activity.RESULT_OK) are handled; a cancelled picker or any other request changes
        // nothing.
        if (200 == requestCode && -1 == resultCode) {
            // A null intent or a missing countryItem extra yields null, and the whole block is
            // skipped.
            CountryItem item = data == null ? null : (CountryItem) data.getSerializableExtra("countryItem");
            if (item != null) {
                AccountRegisterViewModel viewModel = getViewModel();
                if (viewModel != null) {
                    MutableLiveData<CountryItem> selected = viewModel.getSelectedCountry();
                    if (selected != null) {
                        // The posted item reaches onCountrySelected, which looks up the matching
                        // phone rule and refreshes the country labels.
                        selected.postValue(item);
                    }
                }
                // The item is passed to CountryManager.saveCountry even when the view model is
                // null.
                CountryManager.Companion.saveCountry(item);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides any soft keyboard still open for this window, including one raised by the delayed
        // showSoftKeyboard call.
        KeyboardUtils.hideSoftInput(this);
    }
    private void initCountrySelection() {
        // The SUPPORT_GLOBAL_TEL feature flag decides whether the country row is visible and
        // whether the hint mentions phone numbers; updateEmailHint can replace this hint later,
        // once the phone rule flag or the selected phone changes.
        if (AppConfigUtils.hasFeature(this, "SUPPORT_GLOBAL_TEL")) {
            ConstraintLayout clSelectCountry = getBinding().clSelectCountry;
            ViewUtils.setVisible(clSelectCountry, true);
            getBinding().etInputEmail.setHint(FunSDK.TS("TR_REGISTER_Input_Phone_Email"));
        } else {
            ConstraintLayout clSelectCountry = getBinding().clSelectCountry;
            ViewUtils.setVisible(clSelectCountry, false);
            getBinding().etInputEmail.setHint(FunSDK.TS("TR_Input_Email"));
        }
        AccountRegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            // The activity is passed as the lifecycle owner for the region observation inside the
            // view model.
            viewModel.observeRegions(this);
        }
        AccountRegisterViewModel viewModel2 = getViewModel();
        if (viewModel2 != null) {
            MutableLiveData<Integer> pageType = viewModel2.getPageType();
            if (pageType != null) {
                // Page type 0 is posted asynchronously; what the value selects is decided inside
                // the view model.
                pageType.postValue(0);
            }
        }
        AccountRegisterViewModel viewModel3 = getViewModel();
        // When the view model has no current country, nothing is posted, and the country labels
        // and selected phone stay unset until the user picks one.
        CountryItem current = viewModel3 == null ? null : viewModel3.currentCountry();
        if (current != null) {
            AccountRegisterViewModel viewModel4 = getViewModel();
            if (viewModel4 != null) {
                MutableLiveData<CountryItem> selected = viewModel4.getSelectedCountry();
                if (selected != null) {
                    selected.postValue(current);
                }
            }
        }
    }

    private void bindListeners() {
        getBinding().ivBack.setOnClickListener(v -> finish());
        // Clearing the text fires the email text watcher, which hides the clear icon and recolors
        // the field.
        getBinding().ivClear.setOnClickListener(v -> getBinding().etInputEmail.setText(""));
        getBinding().ivPasswordToggle.setOnClickListener(view -> onPasswordToggleClicked(this, view));
        getBinding().ivConfirmPasswordToggle.setOnClickListener(view -> onConfirmPasswordToggleClicked(this, view));
        getBinding().btnRegister.setOnClickListener(view -> onRegisterClicked(this, view));

        getBinding().etInputEmail.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String value) {
                updateClearIconVisibility();
                updateEmailTextColor();
            }
        });
        // Each password field gets a PasswordTextWatcher and then a second watcher that recolors
        // it; both run on every edit, in the order they were added.
        getBinding().etInputPassword.addTextChangedListener(new PasswordTextWatcher(getBinding().etInputPassword));
        getBinding().etInputPasswordConfirm.addTextChangedListener(new PasswordTextWatcher(getBinding().etInputPasswordConfirm));

        getBinding().etInputPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String value) {
                AccountRegisterViewModel viewModel = getViewModel();
                if (viewModel != null) {
                    viewModel.updatePasswordColor(getBinding().etInputPassword);
                }
            }
        });
        getBinding().etInputPassword.setOnFocusChangeListener((v, hasFocus) -> onPasswordFocusChanged(this, v, hasFocus));

        getBinding().etInputPasswordConfirm.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String value) {
                AccountRegisterViewModel viewModel = getViewModel();
                if (viewModel != null) {
                    viewModel.updatePasswordColor(getBinding().etInputPasswordConfirm);
                }
            }
        });

        getBinding().etInputEmail.setOnFocusChangeListener((v, hasFocus) -> onEmailFocusChanged(this, v, hasFocus));
        getBinding().clSelectCountry.setOnClickListener(view -> openCountrySelection(this, view));
        getBinding().ivAgreement.setOnClickListener(view -> onAgreementToggleClicked(this, view));

        // getLoading here drives the visibility of tvPasswordRuleText, and getResetSent its
        // selected state; onPasswordFocusChanged and onAgreementToggleClicked write these values.
        AccountRegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            MutableLiveData<Boolean> loading = viewModel.getLoading();
            if (loading != null) {
                loading.observe(this, visible -> onPasswordRuleVisibilityChanged(this, visible));
            }
        }
        AccountRegisterViewModel viewModelSelected = getViewModel();
        if (viewModelSelected != null) {
            MutableLiveData<Boolean> selected = viewModelSelected.getResetSent();
            if (selected != null) {
                selected.observe(this, value -> onPasswordRuleSelectedChanged(this, value));
            }
        }
        AccountRegisterViewModel viewModelRule = getViewModel();
        if (viewModelRule != null) {
            // A change in the phone rule flag only refreshes the email hint.
            MutableLiveData<Boolean> rule = viewModelRule.getPhoneRuleLoaded();
            if (rule != null) {
                rule.observe(this, enabled -> onEmailAvailabilityChanged(this, enabled));
            }
        }
        AccountRegisterViewModel viewModelRegionChange = getViewModel();
        if (viewModelRegionChange != null) {
            MutableLiveData<PhoneLocalResp> selectedPhone = viewModelRegionChange.getSelectedPhone();
            if (selectedPhone != null) {
                // A new selected phone rule refreshes both the email hint and the email text
                // color, since both depend on it.
                selectedPhone.observe(this, value -> onPhoneLocalLoaded(this, value));
            }
        }
        AccountRegisterViewModel viewModelError = getViewModel();
        if (viewModelError != null) {
            MutableLiveData<String> error = viewModelError.getErrorMessage();
            if (error != null) {
                error.observe(this, value -> onErrorMessageChanged(this, value));
            }
        }
        AccountRegisterViewModel viewModelMismatch = getViewModel();
        if (viewModelMismatch != null) {
            MutableLiveData<Boolean> mismatch = viewModelMismatch.getPasswordMismatch();
            if (mismatch != null) {
                // One flag drives text visibility for both password fields at once.
                mismatch.observe(this, visible -> onPasswordVisibilityChanged(this, visible));
            }
        }
        AccountRegisterViewModel viewModelLoading = getViewModel();
        if (viewModelLoading != null) {
            MutableLiveData<Boolean> requesting = viewModelLoading.getRequesting();
            if (requesting != null) {
                // Reset to false before observing, because LiveData delivers its current value to
                // a new observer; the first call to onLoadingChanged then dismisses the dialog
                // instead of showing one for a stale true.
                requesting.setValue(false);
            }
        }
        AccountRegisterViewModel viewModelBusy = getViewModel();
        if (viewModelBusy != null) {
            MutableLiveData<Boolean> busy = viewModelBusy.getRequesting();
            if (busy != null) {
                busy.observe(this, loadingFlag -> onLoadingChanged(this, loadingFlag));
            }
        }
        AccountRegisterViewModel viewModelCanEnable = getViewModel();
        if (viewModelCanEnable != null) {
            MutableLiveData<Boolean> enabled = viewModelCanEnable.getVerified();
            if (enabled != null) {
                // Reset to false before the observer is attached so navigateToPhoneCode first
                // receives false and does nothing; only a later true opens the phone code screen.
                enabled.setValue(false);
            }
        }
        AccountRegisterViewModel viewModelVerify = getViewModel();
        if (viewModelVerify != null) {
            MutableLiveData<Boolean> verified = viewModelVerify.getVerified();
            if (verified != null) {
                verified.observe(this, value -> navigateToPhoneCode(this, value));
            }
        }
        AccountRegisterViewModel viewModelClear = getViewModel();
        if (viewModelClear != null) {
            MutableLiveData<String> second = viewModelClear.getUserId();
            if (second != null) {
                // Reset to an empty string so the first delivery to navigateToEmailLink returns
                // early instead of reopening the link screen with an old value.
                second.setValue("");
            }
        }
        AccountRegisterViewModel viewModelLink = getViewModel();
        if (viewModelLink != null) {
            MutableLiveData<String> userId = viewModelLink.getUserId();
            if (userId != null) {
                userId.observe(this, value -> navigateToEmailLink(this, value));
            }
        }
        AccountRegisterViewModel viewModelCountry = getViewModel();
        if (viewModelCountry != null) {
            MutableLiveData<CountryItem> selectedCountry = viewModelCountry.getSelectedCountry();
            if (selectedCountry != null) {
                selectedCountry.observe(this, value -> onCountrySelected(this, value));
            }
        }
        // Looper.myLooper() is null on a thread without a looper, and then the keyboard is not
        // shown; otherwise it opens on the email field after 500 ms.
        Looper looper = Looper.myLooper();
        if (looper != null) {
            new Handler(looper).postDelayed(() -> showSoftKeyboard(this), 500L);
        }
    }

    /**
     * emailFocused is true only when this event is the email field gaining focus. On blur the
     * current text goes to validateAccount, so the account is checked when the user leaves the
     * field rather than on each keystroke.
     */
    private void onEmailFocusChanged(RegisterActivity self, View v, boolean hasFocus) {
        emailFocused = Objects.equals(v, getBinding().etInputEmail) && hasFocus;
        updateClearIconVisibility();
        if (!hasFocus) {
            AccountRegisterViewModel viewModel = getViewModel();
            if (viewModel != null) {
                viewModel.validateAccount(getBinding().etInputEmail.getText().toString());
            }
        }
    }

    /**
     * Only blur events are handled. A valid password un-highlights the rule text, and also hides
     * it if it was highlighted. An invalid password with no error message showing makes the rule
     * text visible and highlighted. An invalid password with an error already shown changes
     * nothing.
     */
    private void onPasswordFocusChanged(RegisterActivity self, View v, boolean hasFocus) {
        if (!hasFocus) {
            boolean passwordValid = true;
            AccountRegisterViewModel viewModel = getViewModel();
            // With a null view model the password counts as valid, so the valid branch runs.
            if (viewModel != null && !viewModel.isPasswordValid(getBinding().etInputPassword)) {
                passwordValid = false;
            }
            // An invalid password shows the password rules unless another error is already shown
            if (!passwordValid) {
                AccountRegisterViewModel viewModelHint = getViewModel();
                MutableLiveData<String> errorMessage = viewModelHint == null ? null : viewModelHint.getErrorMessage();
                String hint = errorMessage == null ? null : errorMessage.getValue();
                // TextUtils.isEmpty is true for both null and "", so a missing error LiveData also
                // counts as no error.
                if (TextUtils.isEmpty(hint)) {
                    AccountRegisterViewModel viewModelEnable = getViewModel();
                    MutableLiveData<Boolean> enable = viewModelEnable == null ? null : viewModelEnable.getLoading();
                    if (enable != null) {
                        enable.setValue(true);
                    }
                    AccountRegisterViewModel viewModelEnable2 = getViewModel();
                    MutableLiveData<Boolean> enable2 = viewModelEnable2 == null ? null : viewModelEnable2.getResetSent();
                    if (enable2 != null) {
                        enable2.setValue(true);
                    }
                }
                return;
            }
            AccountRegisterViewModel viewModel2 = getViewModel();
            MutableLiveData<Boolean> resetSent = viewModel2 == null ? null : viewModel2.getResetSent();
            // The rule text is hidden only when it was highlighted; visibility set by the
            // agreement toggle without highlighting is left alone.
            if (Objects.equals(Boolean.TRUE, resetSent == null ? null : resetSent.getValue())) {
                AccountRegisterViewModel viewModel3 = getViewModel();
                MutableLiveData<Boolean> activeNow = viewModel3 == null ? null : viewModel3.getLoading();
                if (activeNow != null) {
                    activeNow.setValue(false);
                }
            }
            AccountRegisterViewModel viewModel4 = getViewModel();
            MutableLiveData<Boolean> activeNow2 = viewModel4 == null ? null : viewModel4.getResetSent();
            if (activeNow2 != null) {
                // The highlight is always cleared on a valid blur, whatever its previous value.
                activeNow2.setValue(false);
            }
        }
    }

    /**
     * The icon's selected state is flipped and posted to the shared mismatch flag.
     * onPasswordVisibilityChanged then applies it to both fields and both toggle icons, so either
     * toggle shows or hides both passwords and the two icons stay in step.
     */
    private void onPasswordToggleClicked(RegisterActivity self, View view) {
        view.setSelected(!view.isSelected());
        AccountRegisterViewModel viewModel = getViewModel();
        MutableLiveData<Boolean> toggle = viewModel == null ? null : viewModel.getPasswordMismatch();
        if (toggle != null) {
            toggle.postValue(view.isSelected());
        }
    }

    /**
     * Writes the same flag as the first toggle, so it has the same effect on both fields and both
     * icons.
     */
    private void onConfirmPasswordToggleClicked(RegisterActivity self, View view) {
        view.setSelected(!view.isSelected());
        AccountRegisterViewModel viewModel = getViewModel();
        MutableLiveData<Boolean> toggle = viewModel == null ? null : viewModel.getPasswordMismatch();
        if (toggle != null) {
            toggle.postValue(view.isSelected());
        }
    }

    /**
     * The flipped state is posted to getLoading, which the observer in bindListeners maps to the
     * visibility of the password rule text.
     */
    private void onAgreementToggleClicked(RegisterActivity self, View view) {
        view.setSelected(!view.isSelected());
        AccountRegisterViewModel viewModel = getViewModel();
        MutableLiveData<Boolean> toggle = viewModel == null ? null : viewModel.getLoading();
        if (toggle != null) {
            toggle.postValue(view.isSelected());
        }
    }

    /**
     * The current selection goes along as the countryItem extra only when one is set. The picker's
     * answer arrives in onActivityResult under the same request code 200, and a selection event is
     * reported as the picker opens.
     */
    private void openCountrySelection(RegisterActivity self, View view) {
        Intent intent = new Intent(self, SelectCountryActivity.class);
        AccountRegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            MutableLiveData<CountryItem> selected = viewModel.getSelectedCountry();
            if (selected != null) {
                CountryItem current = selected.getValue();
                if (current != null) {
                    intent.putExtra("countryItem", current);
                }
            }
        }
        startActivityForResult(intent, 200);
        new EventTracker(EventType.REGISTER_SELECT_COUNTRY).report();
    }

    /**
     * The error message is cleared with setValue before submitting, so tvErrorMsg hides at once
     * and any new error comes from this attempt. The click event is reported even when the view
     * model is null.
     */
    private void submitRegistration() {
        String email = getBinding().etInputEmail.getText().toString();
        String password = getBinding().etInputPassword.getText().toString();
        String confirm = getBinding().etInputPasswordConfirm.getText().toString();
        AccountRegisterViewModel viewModel = getViewModel();
        MutableLiveData<String> error = viewModel == null ? null : viewModel.getErrorMessage();
        if (error != null) {
            error.setValue("");
        }
        AccountRegisterViewModel viewModelSubmit = getViewModel();
        if (viewModelSubmit != null) {
            viewModelSubmit.submitRegister(this, email, password, confirm);
        }
        new EventTracker(EventType.CLICK_REGISTER_TO_NEXT).report();
    }

    private void showSoftKeyboard(RegisterActivity self) {
        KeyboardUtils.showSoftInput(getBinding().etInputEmail);
    }

    private void onRegisterClicked(RegisterActivity self, View view) {
        self.submitRegistration();
    }

    /**
     * For example, text "a" with focus shows the icon, while empty text or a field without focus
     * hides it.
     */
    private void updateClearIconVisibility() {
        boolean hasInput = !TextUtils.isEmpty(getBinding().etInputEmail.getText().toString());
        ImageView clear = getBinding().ivClear;
        ViewUtils.setVisible(clear, hasInput && emailFocused);
    }

    /**
     * Only an explicit TRUE from isValidAccount gives the gray resource color; false, or null from
     * a missing view model, gives the fixed color value -65536.
     */
    private void updateEmailTextColor() {
        String account = getBinding().etInputEmail.getText().toString();
        AccountRegisterViewModel viewModel = getViewModel();
        Boolean valid = viewModel == null ? null : viewModel.isValidAccount(account);
        int color = Objects.equals(Boolean.TRUE, valid)
                ? getResources().getColor(com.cofe.iclear.R.color.color_8A8A8A)
                : -65536;
        getBinding().etInputEmail.setTextColor(color);
    }

    /**
     * The phone-or-email hint is used only when the phone rule flag is TRUE and the selected phone
     * rule has a non-empty country number. A null view model, a null rule or an empty number falls
     * back to the email hint.
     */
    private void updateEmailHint() {
        EditText input = getBinding().etInputEmail;
        boolean ruleLoaded = false;
        AccountRegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            MutableLiveData<Boolean> rule = viewModel.getPhoneRuleLoaded();
            ruleLoaded = Objects.equals(Boolean.TRUE, rule == null ? null : rule.getValue());
        }
        String hint;
        if (ruleLoaded) {
            String head = null;
            AccountRegisterViewModel viewModelPhone = getViewModel();
            if (viewModelPhone != null) {
                MutableLiveData<PhoneLocalResp> phone = viewModelPhone.getSelectedPhone();
                if (phone != null) {
                    PhoneLocalResp resp = phone.getValue();
                    if (resp != null) {
                        head = resp.getCountryNum();
                    }
                }
            }
            hint = !TextUtils.isEmpty(head)
                    ? FunSDK.TS("TR_REGISTER_Input_Phone_Email")
                    : FunSDK.TS("TR_Input_Email");
        } else {
            hint = FunSDK.TS("TR_Input_Email");
        }
        input.setHint(hint);
    }

    /**
     * An empty value, including the initial "" set in bindListeners, does nothing. Otherwise the
     * link screen gets link type 0, the typed email and password, the received value as
     * linkVFCode, and the selected rule's country number, which is null when no rule is selected.
     */
    private void navigateToEmailLink(RegisterActivity self, String target) {
        if (TextUtils.isEmpty(target)) {
            return;
        }
        Intent intent = new Intent(self, RegisterEmailLinkActivity.class);
        String username = getBinding().etInputEmail.getText().toString();
        String password = getBinding().etInputPassword.getText().toString();
        intent.putExtra("linkType", 0);
        intent.putExtra("email", username);
        intent.putExtra("password", password);
        intent.putExtra("linkVFCode", target);
        String areaCode = null;
        AccountRegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            MutableLiveData<PhoneLocalResp> phone = viewModel.getSelectedPhone();
            if (phone != null) {
                PhoneLocalResp resp = phone.getValue();
                if (resp != null) {
                    areaCode = resp.getCountryNum();
                }
            }
        }
        intent.putExtra("areaCode", areaCode);
        startActivity(intent);
    }

    /**
     * Only a true value navigates. The extras use the keys username and password here, unlike the
     * email and password keys used for the link screen, and areaCode is null when no phone rule is
     * selected.
     */
    private void navigateToPhoneCode(RegisterActivity self, Boolean target) {
        if (target) {
            Intent intent = new Intent(self, RegisterPhoneCodeActivity.class);
            String username = getBinding().etInputEmail.getText().toString();
            String password = getBinding().etInputPassword.getText().toString();
            intent.putExtra("username", username);
            intent.putExtra("password", password);
            String areaCode = null;
            AccountRegisterViewModel viewModel = getViewModel();
            if (viewModel != null) {
                MutableLiveData<PhoneLocalResp> phone = viewModel.getSelectedPhone();
                if (phone != null) {
                    PhoneLocalResp resp = phone.getValue();
                    if (resp != null) {
                        areaCode = resp.getCountryNum();
                    }
                }
            }
            intent.putExtra("areaCode", areaCode);
            startActivity(intent);
        }
    }

    /**
     * Shows or dismisses the loading dialog that LoadingDialogHelper.getInstance returns for this
     * activity, following the requesting flag.
     */
    private void onLoadingChanged(RegisterActivity self, Boolean loading) {
        if (loading) {
            LoadingDialogHelper.getInstance(self).show();
        } else {
            LoadingDialogHelper.getInstance(self).dismiss();
        }
    }

    /**
     * Both fields and both toggle icons take the same value, which keeps them consistent whichever
     * toggle was tapped.
     */
    private void onPasswordVisibilityChanged(RegisterActivity self, Boolean visible) {
        EditText pwd = getBinding().etInputPassword;
        boolean shown = visible;
        ViewUtils.setPasswordVisible(pwd, shown);
        EditText confirm = getBinding().etInputPasswordConfirm;
        ViewUtils.setPasswordVisible(confirm, shown);
        getBinding().ivPasswordToggle.setSelected(shown);
        getBinding().ivConfirmPasswordToggle.setSelected(shown);
    }

    /**
     * A null or empty message hides the error view; any other text is shown.
     */
    private void onErrorMessageChanged(RegisterActivity self, String msg) {
        getBinding().tvErrorMsg.setText(msg);
        boolean hasError = !TextUtils.isEmpty(msg);
        TextView errorView = getBinding().tvErrorMsg;
        ViewUtils.setVisible(errorView, hasError);
    }

    private void onPhoneLocalLoaded(RegisterActivity self, PhoneLocalResp value) {
        updateEmailHint();
        updateEmailTextColor();
    }

    /**
     * The flag value itself is not used; the hint reads the current LiveData values again.
     */
    private void onEmailAvailabilityChanged(RegisterActivity self, Boolean enabled) {
        updateEmailHint();
    }

    /**
     * Only TRUE highlights the rule text; false or null clears the highlight.
     */
    private void onPasswordRuleSelectedChanged(RegisterActivity self, Boolean selected) {
        getBinding().tvPasswordRuleText.setSelected(Objects.equals(Boolean.TRUE, selected));
    }

    private void onPasswordRuleVisibilityChanged(RegisterActivity self, Boolean visible) {
        TextView rule = getBinding().tvPasswordRuleText;
        ViewUtils.setVisible(rule, Objects.equals(Boolean.TRUE, visible));
    }

    /**
     * A null item, which a LiveData can deliver, is ignored and leaves the labels and selected
     * phone unchanged.
     */
    private void onCountrySelected(RegisterActivity self, CountryItem item) {
        if (item == null) {
            return;
        }
        // The last phone rule whose remark matches the country index wins
        PhoneLocalResp phone = null;
        AccountRegisterViewModel viewModel = getViewModel();
        Iterable<PhoneLocalResp> phoneList = viewModel == null ? null : viewModel.getPhoneList();
        if (phoneList != null) {
            for (PhoneLocalResp item1 : phoneList) {
                // The remark is compared through toString() with Objects.equals, so a remark of 5
                // matches only when item.getIndex() equals the string "5"; a null remark never
                // matches.
                if (Objects.equals(item.getIndex(), item1.getRemark() == null ? null : item1.getRemark().toString())) {
                    phone = item1;
                }
            }
        }
        getBinding().tvCountryName.setText(item.getName());
        TextView code = getBinding().tvCountryCode;
        String areaCode = item.getAreaCode();
        // A null area code is shown as an empty label.
        code.setText(areaCode == null ? "" : areaCode);
        AccountRegisterViewModel viewModelResult = getViewModel();
        MutableLiveData<PhoneLocalResp> phoneLiveData = viewModelResult == null ? null : viewModelResult.getSelectedPhone();
        if (phoneLiveData != null) {
            // setValue delivers synchronously to onPhoneLocalLoaded, which refreshes the hint and
            // color. When no rule matched, null is stored, which clears the earlier rule and sends
            // the hint back to email.
            phoneLiveData.setValue(phone);
        }
    }
}
