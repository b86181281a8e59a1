/*
 * A static screen whose layout comes from @ContentView; xUtils routes clicks on iv_back to
 * onClick, which only finishes the activity.
 */
package zoo.cswl.com.zoo.activity.mine;

import android.view.View;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.base.BaseActivity;

/**
 * 邀请好友
 */
@ContentView(R.layout.activity_invite)
public class InviteActivity extends BaseActivity {

    @Event(R.id.iv_back)
    private void onClick(View view) {
        finish();
    }
}
