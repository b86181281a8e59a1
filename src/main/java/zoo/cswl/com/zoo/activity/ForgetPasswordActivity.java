/*
 * Password-recovery screen with phone, new-password and verification-code fields. The get-code
 * text fills the code field with a number generated on the device. The back icon closes the screen
 * with no result. The complete button shows a success toast and returns RESULT_OK, without reading
 * any field first.
 */
package zoo.cswl.com.zoo.activity;

import android.view.View;
import android.widget.EditText;

import java.util.Locale;
import java.util.Random;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.base.BaseActivity;
import zoo.cswl.com.zoo.utils.ToastUtils;

@ContentView(R.layout.activity_forget_password)
public class ForgetPasswordActivity extends BaseActivity {
    @ViewInject(R.id.et_regetPwd_phone)
    private EditText etPhone;
    @ViewInject(R.id.et_regetPwd_password)
    private EditText etPassword;
    @ViewInject(R.id.et_regetPwd_verifyCode)
    private EditText etVerifyCode;

    @Event({R.id.tv_getVerfityCode, R.id.iv_regetPassword_back, R.id.btn_regetPwd_complete})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_getVerfityCode:
                // The range is 0 to 999999 and the value is zero-padded to six digits, so 7
                // becomes 000007 and 999999 stays as it is.
                int num = new Random().nextInt(1000000);
                etVerifyCode.setText(String.format(Locale.getDefault(),"%06d",num));
                break;
            case R.id.iv_regetPassword_back:
                finish();
                break;
            case R.id.btn_regetPwd_complete:
                // The toast is shown using the activity field inherited from BaseActivity, which
                // these screens pass as their Context.
                ToastUtils.show(activity, "密码找回成功！");
                setResult(RESULT_OK);
                finish();
                break;
        }
    }


}
