/*
 * Screen for binding a phone number after a third-party login button on the login screen. The back
 * icon closes it with no result. The complete button returns RESULT_OK to the caller. The get-code
 * text fills the code field with a number generated on the device.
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

@ContentView(R.layout.activity_bindphone)
public class BindPhoneActivity extends BaseActivity {

    @ViewInject(R.id.et_bindPhone_phone)
    private EditText etPhone;
    @ViewInject(R.id.et_bindPhone_verifyCode)
    private EditText etVerifyCode;


    @Event({R.id.iv_back, R.id.btn_bindPhone_complete, R.id.tv_getVerfityCode})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_bindPhone_complete:
                // LoginActivity's REQUEST_BINDPHONE branch waits for this RESULT_OK before it
                // marks the user as logged in. Neither input field is read before returning it.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_getVerfityCode:

                // nextInt(1000000) gives 0 to 999999, and %06d pads the result to six digits, so
                // 4271 is shown as 004271.
                int num = new Random().nextInt(1000000);
                etVerifyCode.setText(String.format(Locale.getDefault(), "%06d", num));
                break;
        }
    }


}
