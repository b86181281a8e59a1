/*
 * Shows the activity_sign_rule layout named in @ContentView; its one behavior, bound by @Event to
 * iv_back, finishes the activity.
 */
package zoo.cswl.com.zoo.activity.mine;

import android.view.View;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.base.BaseActivity;

/**
 * 签到规则
 */
@ContentView(R.layout.activity_sign_rule)
public class SignRuleActivity extends BaseActivity {

    @Event(R.id.iv_back)
    private void onClick(View view) {
        finish();
    }
}
