/*
 * Login screen that prefills the saved credentials and posts the phone and password as a JSON body
 * to the login endpoint. When the result code is zero, it records the logged-in state and returns
 * RESULT_OK. Registration and the third-party bind-phone screen are started for a result. When
 * either returns RESULT_OK, onActivityResult sets the same login flags and also finishes with
 * RESULT_OK, so the caller sees one outcome whichever path succeeded. Forgot-password is started
 * without waiting for a result.
 */
package zoo.cswl.com.zoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zoo.cswl.com.zoo.R;
import com.cydanex.arshow.arshowlib.AppUtil;
import zoo.cswl.com.zoo.base.BaseActivity;
import zoo.cswl.com.zoo.bean.CommonResult;
import zoo.cswl.com.zoo.bean.LoginData;
import zoo.cswl.com.zoo.bean.UserInfo;
import zoo.cswl.com.zoo.consts.Constant;
import zoo.cswl.com.zoo.utils.JsonContentUtil;
import zoo.cswl.com.zoo.utils.SPUtils;
import zoo.cswl.com.zoo.utils.ToastUtils;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    private String TAG = LoginActivity.class.getSimpleName();

    @ViewInject(R.id.et_login_account)
    private EditText etAccount;
    @ViewInject(R.id.et_login_password)
    private EditText etPassword;

    /**
     * These are request codes for onActivityResult. REQUEST_LOGIN is the code used when starting
     * the registration screen.
     */
    public static final int REQUEST_LOGIN = 100;
    public static final int REQUEST_BINDPHONE = 101;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both fields are prefilled from the stored user info that a successful login saves
        // through SPUtils.saveUserInfo.
        UserInfo userInfo = SPUtils.getLoginUserInfo(activity);
        etAccount.setText(userInfo.getAccount());
        etPassword.setText(userInfo.getPwd());
    }

    @Event({R.id.btn_register, R.id.tv_forget_password, R.id.btn_login, R.id.iv_qqLogin, R.id.iv_wxLogin})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_forget_password:
                ToastUtils.show(activity, "忘记密码");
                Intent intent2 = new Intent(activity, ForgetPasswordActivity.class);
                startActivity(intent2);
                break;
            case R.id.btn_register:
                ToastUtils.show(activity, "去注册");
                Intent intent = new Intent(activity, RegisterActivity.class);
                startActivityForResult(intent, REQUEST_LOGIN);
                break;
            case R.id.btn_login:

                // If either field is empty, no request is sent. The return also skips showing the
                // loading dialog.
                if (TextUtils.isEmpty(etAccount.getText()) || TextUtils.isEmpty(etPassword.getText())) {
                    ToastUtils.show(activity, "用户名或密码都不可以空");
                    return;
                }

                // The progress shown here is hidden only in the callback's onFinished, which
                // xUtils calls after success, error or cancel.
                showLoadingProgress();
                login(etAccount.getText().toString(), etPassword.getText().toString());

                break;
            case R.id.iv_qqLogin:
            case R.id.iv_wxLogin:
                Intent intent1 = new Intent(activity, BindPhoneActivity.class);
                startActivityForResult(intent1, REQUEST_BINDPHONE);
                break;
        }
    }

    private void login(String phone, String pwd) {
        RequestParams params = new RequestParams(Constant.SX_LOGIN);
        // The body is JSON with the keys phone and password, for example
        // {"phone":"123","password":"abc"}.
        params.setAsJsonContent(true);

        JsonContentUtil contentUtil = new JsonContentUtil();
        HashMap<String, Object> map = contentUtil
                .add("phone", phone)
                .add("password", pwd)
                .build();
        String content = JSON.toJSONString(map);
        params.setBodyContent(content);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                // The anonymous TypeReference keeps the generic type, so data is parsed into
                // LoginData rather than into a raw JSON object.
                CommonResult<LoginData> commonResult = JSON.parseObject(result, new TypeReference<CommonResult<LoginData>>() {
                });
                if (commonResult == null) {
                    ToastUtils.show(activity, "服务器出错！");
                } else {
                    // Code 0 means success; any other code shows the server's msg and keeps the
                    // screen open. On success the login state is set in memory on AppUtil, which
                    // MainActivity reads, and is also persisted through SPUtils.
                    if (commonResult.getCode() == 0) {
                        ToastUtils.show(activity, "登录成功");
                        AppUtil.getInstance().setHasLogin(true);
                        SPUtils.setLoginState(activity, true);

                        SPUtils.saveUserInfo(activity, commonResult.getData());
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.show(activity, commonResult.getMsg());
                    }
                }

                Log.d(TAG, "###############");

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or HTTP failures show the exception's message, and the screen stays
                // open.
                ToastUtils.show(activity, ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

                // This runs after each of the other callbacks, so the dialog from
                // showLoadingProgress is dismissed whichever way the request ends.
                hideLoadingProgress();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK matters here; any other result leaves the user on this screen. Both
        // branches forward the result code to the caller, whose REQUEST_LOGIN handler then selects
        // the mine tab.
        switch (requestCode) {
            case REQUEST_LOGIN:
                if (resultCode == RESULT_OK) {
                    AppUtil.getInstance().setHasLogin(true);
                    SPUtils.setLoginState(activity, true);
                    setResult(resultCode);
                    finish();
                }
                break;
            case REQUEST_BINDPHONE:
                if (resultCode == RESULT_OK) {
                    ToastUtils.show(activity, "第三方登录成功");
                    AppUtil.getInstance().setHasLogin(true);
                    SPUtils.setLoginState(activity, true);
                    setResult(resultCode);
                    finish();
                }
                break;
        }
    }
}
