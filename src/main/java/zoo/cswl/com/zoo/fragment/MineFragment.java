/*
 * Profile tab: shows the stored user's avatar as a circle and routes each tile to its screen.
 * Settings is opened for a result under REQUEST_SETTING. When settings returns, onActivityResult
 * checks the login state through AppUtil, and if the user is no longer logged in it calls
 * MainActivity's logout handling.
 */
package zoo.cswl.com.zoo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zoo.cswl.com.zoo.R;
import com.cydanex.arshow.arshowlib.AppUtil;
import zoo.cswl.com.zoo.activity.MainActivity;
import zoo.cswl.com.zoo.activity.mine.FeedbackActivity;
import zoo.cswl.com.zoo.activity.mine.InviteActivity;
import zoo.cswl.com.zoo.activity.mine.MemeberActivity;
import zoo.cswl.com.zoo.activity.mine.MyInfoActivity;
import zoo.cswl.com.zoo.activity.mine.MyWorksActivity;
import zoo.cswl.com.zoo.activity.mine.ScanRecordActivity;
import zoo.cswl.com.zoo.activity.mine.SettingsActivity;
import zoo.cswl.com.zoo.activity.mine.SignActivity;
import zoo.cswl.com.zoo.base.BaseFragment;
import zoo.cswl.com.zoo.bean.UserInfo;
import zoo.cswl.com.zoo.utils.SPUtils;

@ContentView(R.layout.fragment_mine)
public class MineFragment extends BaseFragment {

  /**
   * Request code that marks the settings result in onActivityResult.
   */
  public static final int REQUEST_SETTING = 100;
  @ViewInject(R.id.iv_mine_avatar)
    private ImageView ivAvatar;

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Expects a logged-in user to be stored, since getHead_temp is called on the result without a
    // check.
    UserInfo userInfo = SPUtils.getLoginUserInfo(getActivity());
    // FIT_XY stretches the image to the view's bounds before it is cropped to a circle, so a
    // non-square source is distorted rather than trimmed.
    ImageOptions imgOptions = new ImageOptions.Builder()
        .setImageScaleType(ImageView.ScaleType.FIT_XY).setCircular(true).setFadeIn(true).build();
    x.image().bind(ivAvatar, userInfo.getHead_temp(), imgOptions);
  }

  @Event({2131558709, 2131558710, 2131558712, 2131558714, R.id.iv_mine_myWorks, R.id.iv_mine_invite,
      R.id.iv_mine_settings, R.id.iv_mine_avatar})
  private void onClick(View view) {
    // One Intent is reused by every branch, and only its target class changes.
    Intent intent = new Intent();
    switch (view.getId()) {
      case R.id.iv_mine_sign:
        intent.setClass(activity, SignActivity.class);
        startActivity(intent);
        break;
      case R.id.iv_mine_memeber:
        intent.setClass(activity, MemeberActivity.class);
        startActivity(intent);
        break;
      case R.id.iv_mine_feedback:
        intent.setClass(activity, FeedbackActivity.class);
        startActivity(intent);
        break;
      case R.id.iv_mine_scanRecords:
        intent.setClass(activity, ScanRecordActivity.class);
        startActivity(intent);
        break;
      case R.id.iv_mine_myWorks:
        intent.setClass(activity, MyWorksActivity.class);
        startActivity(intent);
        break;
      case R.id.iv_mine_invite:
        intent.setClass(activity, InviteActivity.class);
        startActivity(intent);
        break;
      case R.id.iv_mine_settings:
        intent.setClass(activity, SettingsActivity.class);
        // Only settings is started for a result, so it is the only screen that reaches
        // onActivityResult with REQUEST_SETTING.
        startActivityForResult(intent, REQUEST_SETTING);
        break;
      case R.id.iv_mine_avatar:
        intent.setClass(activity, MyInfoActivity.class);
        startActivity(intent);
        break;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // resultCode and data are ignored: the login state is read fresh however settings was closed.
    switch (requestCode) {
      case REQUEST_SETTING:
        // The cast requires the host activity to be MainActivity.
        if (!AppUtil.getInstance().isHasLogin()) {
          //退出登录
          ((MainActivity) activity).doOnMineLogout();
        }
        break;
    }
  }
}
