/*
 * Drives AccountRegisterViewModel through phone-code sending, the resend countdown, registration
 * and password reset. Each test then reads the view model's LiveData and the fake account store
 * under FunSDK.accounts. Asynchronous steps are followed by Accounts.idle() before any result is
 * read. The first test swaps RxJava's schedulers so the countdown's timing runs on virtual time.
 */
package app.account.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.lib.CloudAccounts;
import com.lib.FunSDK;
import com.sydevia.activity.account.Accounts;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AccountRegisterViewModelTest {

    @After
    public void tearDown() {
        // Plugin handlers are global, so they are cleared here; otherwise later tests would
        // inherit the virtual clock and trampoline schedulers.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void sendsACodeAndCountsDown() {
        TestScheduler clock = new TestScheduler();
        // Timers on the computation scheduler now move only when clock.advanceTimeBy is called,
        // which makes the countdown values exact.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Trampoline runs io and main-thread work on the calling thread, so the send request and
        // observeOn hops finish before the assertions.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        AccountRegisterViewModel vm = new AccountRegisterViewModel();
        // The shared serial gives each test its own number (serial 3 gives "2025560003"), so codes
        // and accounts left by other tests cannot collide.
        String number = "20255" + (60000 + Accounts.serial++);

        vm.sendPhoneCode(number, "1", "re");
        Accounts.idle();
        assertEquals(true, vm.getVerified().getValue());
        // Sent codes are keyed by "country:number", built from the second and first arguments of
        // sendPhoneCode.
        assertNotNull(FunSDK.accounts.codeSentTo("1:" + number));

        vm.startCountdown();
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        Accounts.idle();
        // Three virtual seconds bring the countdown to 118.
        assertEquals(Long.valueOf(118), vm.getCountdown().getValue());
        vm.stopCountdown();
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        Accounts.idle();
        // After stopCountdown, further time leaves the value at 0, so stopping resets the
        // countdown rather than freezing it.
        assertEquals(Long.valueOf(0), vm.getCountdown().getValue());
    }

    @Test
    public void registersWithTheCodeAndRefusesAWrongOne() {
        AccountRegisterViewModel vm = new AccountRegisterViewModel();
        String phone = "1:20255" + (70000 + Accounts.serial++);
        FunSDK.SysSendGlobalPhoneCode(0, phone, "re", 0);

        // Picks a code that cannot match the one just sent: "111111" if the sent code was
        // "000000", otherwise "000000".
        vm.registerByPhone(phone, "000000".equals(FunSDK.accounts.codeSentTo(phone)) ? "111111" : "000000", "pass1234");
        Accounts.idle();
        assertEquals(false, vm.getVerified().getValue());
        // A rejected code sets verified to false and creates no account.
        assertEquals(null, FunSDK.accounts.find(phone));

        vm.registerByPhone(phone, FunSDK.accounts.codeSentTo(phone), "pass1234");
        Accounts.idle();
        assertEquals(true, vm.getFinished().getValue());
        assertEquals("pass1234", FunSDK.accounts.find(phone).password);
    }

    @Test
    public void resetsThePasswordWithACode() {
        AccountRegisterViewModel vm = new AccountRegisterViewModel();
        String number = "20255" + (80000 + Accounts.serial++);
        CloudAccounts.Account account = Accounts.create(Accounts.unique("r"), "old12345");
        account.phone = "1:" + number;

        vm.sendPhoneCode(number, "1", "fp");
        Accounts.idle();
        vm.submitResetCode("12345", "123");
        Accounts.idle();
        // A phone and code that match nothing sent produce the "input_code" error.
        assertEquals("input_code", vm.getErrorMessage().getValue());
        vm.submitResetCode("1:" + number, FunSDK.accounts.codeSentTo("1:" + number));
        Accounts.idle();
        assertEquals(true, vm.getVerified().getValue());

        vm.resetPassword(null, "1:" + number, "code", "new12345", "other123");
        // No idle precedes this assertion, so the password mismatch is reported synchronously,
        // before any request is made.
        assertEquals("pass_notsame", vm.getErrorMessage().getValue());
        // With matching passwords the reset completes and changes the stored account's password,
        // even though "code" is passed as the code once submitResetCode has verified.
        vm.resetPassword(null, "1:" + number, "code", "new12345", "new12345");
        Accounts.idle();
        assertEquals(true, vm.getFinished().getValue());
        assertEquals("new12345", account.password);
    }
}
