/*
 * Menu of ways to earn rewards. The back icon and the daily-sign row both close the screen, the
 * join-member row opens MemeberActivity, and the other registered rows reach the default branch
 * and do nothing.
 */
package zoo.cswl.com.zoo.activity.mine;

import android.content.Intent;
import android.view.View;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.base.BaseActivity;

@ContentView(R.layout.activity_earn_reward)
public class EarnRewardActivity extends BaseActivity {
    @Event({R.id.iv_back,R.id.relativelayout_earnReward_dailySign,
            R.id.relativelayout_earnReward_joinMember,R.id.relativelayout_earnReward_completeTask,
            R.id.relativelayout_earnReward_freeCat, R.id.relativelayout_earnReward_invite,
            R.id.relativelayout_earnReward_shareAPP})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.iv_back:
            // Reached by fall-through from iv_back too, so a daily-sign tap simply finishes.
            case R.id.relativelayout_earnReward_dailySign: finish();break;
            case R.id.relativelayout_earnReward_joinMember:
                Intent toMember = new Intent(activity, MemeberActivity.class);
                startActivity(toMember);
                break;
            default:
                break;
        }
    }
}
