/*
 * Registers a new account. The back icon closes the screen, the code link fills the verify field
 * on the device, and the complete button posts the phone and password as a JSON body. The activity
 * is its own xUtils callback, so the reply arrives in onSuccess or onError. onFinished closes the
 * loading indicator that the click opened, whatever the outcome. A reply with code 0 ends the
 * screen with RESULT_OK; any other code shows the server's message.
 */
package zoo.cswl.com.zoo.activity;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.base.BaseActivity;
import zoo.cswl.com.zoo.bean.PostResult;
import zoo.cswl.com.zoo.consts.Constant;
import zoo.cswl.com.zoo.utils.JsonContentUtil;
import zoo.cswl.com.zoo.utils.ToastUtils;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity implements Callback.CommonCallback<String> {

    @ViewInject(R.id.et_register_password)
    private EditText etPassword;

    @ViewInject(R.id.et_register_verifyCode)
    private EditText etVerifyCode;

    @ViewInject(R.id.et_register_phone)
    private EditText etPhone;

    /**
     * xUtils binds this method to clicks on the three listed ids, so a new clickable view needs
     * its id both here and as a case below.
     */
    @Event({R.id.iv_register_back, R.id.btn_register_complete, R.id.tv_getVerfityCode})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_getVerfityCode:
                //生成随机数验证码
                int verifyCode = new Random().nextInt(1000000);
                etVerifyCode.setText(String.format(Locale.getDefault(), "%06d", verifyCode));
                break;

            case R.id.iv_register_back:
                finish();
                break;

            case R.id.btn_register_complete:
                //完成注册
                RequestParams reqParams = new RequestParams(Constant.SX_REGIST);
                // Marks the request as JSON content, so the string set below is posted as the body
                // rather than as form fields.
                reqParams.setAsJsonContent(true);
                HashMap<String, Object> reqMap = new JsonContentUtil()
                        .add("phone", etPhone.getText().toString())
                        .add("password", etPassword.getText().toString()).build();
                String content = JSON.toJSONString(reqMap);
                reqParams.setBodyContent(content);
                // Opened here and closed only in onFinished, which xUtils calls after success,
                // error or cancel alike.
                showLoadingProgress();
                x.http().post(reqParams, this);
                break;
        }
    }

    private String TAG = RegisterActivity.class.getSimpleName();

    @Override
    public void onSuccess(String result) {
        PostResult postResult = JSON.parseObject(result, new TypeReference<PostResult>() {
        });
        // A reply that parses to null gets the server-error toast; otherwise only code 0 counts as
        // success.
        if (postResult == null) {
            ToastUtils.show(activity, "服务器出错！");
        } else {
            if (postResult.getCode() == 0) {
                ToastUtils.show(activity, "注册成功");
                // RESULT_OK tells the starting screen that registration succeeded before finish
                // closes this one.
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtils.show(activity, postResult.getMsg());
            }
        }
        Log.d(TAG, "###############" + result);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e(TAG, "注册出错######" + isOnCallback, ex);
        // Shows the exception's localized message; the indicator is still closed by onFinished.
        ToastUtils.show(activity, ex.getLocalizedMessage());
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {
        hideLoadingProgress();
    }
}
