/*
 * Opens the set-password screen as the phone-code step does, with an account name, a code issued
 * for it and the phone flag. It then types a fresh username and a matching password and confirms.
 * The test expects the new account to be stored under that username with the phone attached, and
 * the login screen to be started with the username filled in.
 */
package com.sydevia.activity.account.register.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.activity.account.Accounts;
import com.sydevia.activity.account.LoginPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterSetPwdActivityTest {

    @Test
    public void registersNameWithPhoneCodeThenOpensLogin() {
        // The serial makes each run's phone unique, e.g. serial 2 gives "44:7700910002"; the
        // prefix before the colon is kept as part of the stored phone.
        String phone = "44:77009" + (10000 + Accounts.serial++);
        // The code must be one FunSDK.accounts issued for this phone, so newCode(phone) is used
        // instead of a typed literal.
        Intent intent = new Intent(MyApplication.getContext(), RegisterSetPwdActivity.class)
                .putExtra("accountName", phone).putExtra("code", FunSDK.accounts.newCode(phone))
                .putExtra("isRegisterByPhoneNum", true);
        RegisterSetPwdActivity page = Robolectric.buildActivity(RegisterSetPwdActivity.class, intent).setup().get();
        String name = Accounts.unique("user");
        ((EditText) page.findViewById(R.id.etInputUsername)).setText(name);
        ((EditText) page.findViewById(R.id.etInputPassword)).setText("pass1234");
        ((EditText) page.findViewById(R.id.etInputPasswordConfirm)).setText("pass1234");
        // confirmButton is read as a field of the page rather than found by id, so the test
        // depends on that field being bound in setup.
        page.confirmButton.performClick();
        Accounts.idle();

        // Looking the account up by the new name and finding the phone on it shows the name and
        // phone were registered together.
        assertEquals(phone, FunSDK.accounts.find(name).phone);
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginPageActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(name, login.getStringExtra("username"));
    }
}
