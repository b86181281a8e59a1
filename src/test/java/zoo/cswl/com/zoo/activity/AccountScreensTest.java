/*
 * Exercises the screens the log-in screen opens: registration, password recovery and phone binding
 * for third-party log-in. Each test starts from a fresh LoginActivity built in setUp and follows
 * its started intent to build the next screen. Where the log-in screen asked for a result, that
 * screen's result code is fed back through receiveResult. The test then checks that log-in state
 * is saved in both AppUtil and SPUtils.
 */
package zoo.cswl.com.zoo.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static zoo.cswl.com.zoo.AppTestSupport.*;

import android.app.Activity;
import android.widget.TextView;

import com.cydanex.arshow.arshowlib.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import zoo.cswl.com.zoo.AppTestSupport;
import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.utils.SPUtils;

/** From the log-in screen: register, forgot password, third-party log-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
        // A fresh log-in screen per test, since the helpers read its started activities and its
        // result.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** "get code" fills six digits each time (random codes: one in ten is below 100000). */
    private static void assertCodesHaveSixDigits(Activity screen, int field) {
        // Sixty tries: if one code in ten lost a leading digit, all sixty passing would have odds
        // of 0.9^60, about 0.2%.
        for (int i = 0; i < 60; i++) {
            click(screen.findViewById(R.id.tv_getVerfityCode));
            String code = text(screen, field);
            assertTrue(code, code.matches("\\d{6}"));
        }
    }

    /** The log-in screen, given the answer of the screen it asked, finishes logged in. */
    private void assertLoggedInAfter(IntentForResult asked, Activity answer) {
        // The answering screen's result code is handed back with no data, as if that screen had
        // just returned.
        shadowOf(login).receiveResult(asked.intent, shadowOf(answer).getResultCode(), null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Both the in-memory flag and the stored state must be set.
        assertTrue(AppUtil.getInstance().isHasLogin());
        assertTrue(SPUtils.getLoginState(login));
    }

    @Test
    public void registerCreatesTheUserAndLogsIn() throws Exception {
        click(login.findViewById(R.id.btn_register));
        // Registration is started for a result, so its answer can later be routed back to the
        // log-in screen.
        IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, asked.intent).setup().get();
        assertCodesHaveSixDigits(register, R.id.et_register_verifyCode);
        // A new phone, so the user does not already exist at the server.
        String phone = newPhone();
        type(register, R.id.et_register_phone, phone);
        type(register, R.id.et_register_password, "pw1");
        click(register.findViewById(R.id.btn_register_complete));
        assertEquals("注册成功", waitForToast());
        assertTrue(register.isFinishing());
        // Logging in directly at the server proves the account was stored with this password; code
        // 0 marks success.
        assertTrue(post("/user/login", "{\"phone\":\"" + phone + "\",\"password\":\"pw1\"}").contains("\"code\":0"));
        assertLoggedInAfter(asked, register);

        // the same phone again: the server's message, and the screen stays
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Same phone, other password: the server refuses the duplicate, and its message must reach
        // the toast.
        type(again, R.id.et_register_phone, phone);
        type(again, R.id.et_register_password, "pw2");
        click(again.findViewById(R.id.btn_register_complete));
        assertEquals("该手机号已注册", waitForToast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void forgotPasswordFillsACodeAndFinishes() throws Exception {
        click(login.findViewById(R.id.tv_forget_password));
        // Password recovery is a plain start, not for a result, so next() fetches it.
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        assertCodesHaveSixDigits(forget, R.id.et_regetPwd_verifyCode);
        // Nothing is typed, and the toast is read without waiting, so the success toast must
        // appear during the click itself.
        click(forget.findViewById(R.id.btn_regetPwd_complete));
        assertEquals("密码找回成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isFinishing());
    }

    @Test
    public void qqOrWeChatGoThroughBindPhoneAndLogIn() throws Exception {
        // WeChat opens the same binding screen; only the QQ path is followed through.
        click(login.findViewById(R.id.iv_wxLogin));
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());
        click(login.findViewById(R.id.iv_qqLogin));
        IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, asked.intent).setup().get();
        assertCodesHaveSixDigits(bind, R.id.et_bindPhone_verifyCode);
        click(bind.findViewById(R.id.btn_bindPhone_complete));
        assertTrue(bind.isFinishing());
        assertLoggedInAfter(asked, bind);
        // After the whole flow, the latest toast must still be the third-party success message.
        assertEquals("第三方登录成功", ShadowToast.getTextOfLatestToast());
    }
}
