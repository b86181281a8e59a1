/*
 * Tests LoginActivity in Robolectric against the server that AppTestSupport reaches. Each test
 * starts by registering a new phone number with the password "secret" through /user/add. logInWith
 * then builds the screen, types an account and password, and taps the button. A good log-in must
 * finish with RESULT_OK, set the login flag in AppUtil and SPUtils, save the user, and pre-fill
 * the next log-in screen. A wrong or empty password must leave the screen open.
 */
package zoo.cswl.com.zoo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zoo.cswl.com.zoo.AppTestSupport.click;
import static zoo.cswl.com.zoo.AppTestSupport.post;
import static zoo.cswl.com.zoo.AppTestSupport.type;
import static zoo.cswl.com.zoo.AppTestSupport.waitForToast;

import android.app.Activity;

import com.cydanex.arshow.arshowlib.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import zoo.cswl.com.zoo.AppTestSupport;
import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.utils.SPUtils;

/** Log in against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Set in setUp from AppTestSupport.newPhone; the same number is registered and then typed as
     * the account.
     */
    private String phone;

    @Before
    public void setUp() throws Exception {
        // Shared preparation runs before any number is made or any request is sent.
        AppTestSupport.setUp();
        phone = AppTestSupport.newPhone();
        // The JSON is built by concatenation, so the number is inserted as is; "secret" is the
        // password the tests use or deliberately mismatch.
        post("/user/add", "{\"phone\":\"" + phone + "\",\"password\":\"secret\"}");
    }

    /**
     * setup() takes the activity through create, start and resume, so the views exist before
     * typing. The activity is returned after the tap so callers can inspect its toast and
     * finishing state.
     */
    private LoginActivity logInWith(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_account, account);
        type(login, R.id.et_login_password, password);
        click(login.findViewById(R.id.btn_login));
        return login;
    }

    @Test
    public void goodCredentialsLogInAndAreSaved() throws Exception {
        LoginActivity login = logInWith(phone, "secret");
        // The answer depends on a server round trip, so the toast is awaited; the empty-field test
        // below reads the latest toast at once instead.
        assertEquals("登录成功", waitForToast());
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Success is recorded in two places: the in-memory AppUtil flag and the login state
        // persisted through SPUtils.
        assertTrue(AppUtil.getInstance().isHasLogin());
        assertTrue(SPUtils.getLoginState(login));
        assertEquals(phone, SPUtils.getLoginUserInfo(login).getLoginData().getPhone());
        // A non-empty uid shows the saved user came from the server's answer, not only from the
        // typed fields.
        assertFalse(SPUtils.getLoginUserInfo(login).getLoginData().getUid().isEmpty());

        // the next log-in screen is pre-filled from the saved account
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A fresh instance reads the account back from the saved user info.
        assertEquals(phone, ((android.widget.EditText) again.findViewById(R.id.et_login_account)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = logInWith(phone, "wrong");
        // The toast carries the server's message for a rejected password.
        assertEquals("密码错误", waitForToast());
        assertFalse(login.isFinishing());
        // A failed log-in must not set the AppUtil flag.
        assertFalse(AppUtil.getInstance().isHasLogin());
    }

    @Test
    public void emptyFieldsAreRefusedWithoutACall() {
        // Only the password is empty, and the refusal comes without any request: the toast is read
        // immediately, with no wait.
        LoginActivity login = logInWith(phone, "");
        assertEquals("用户名或密码都不可以空", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }
}
