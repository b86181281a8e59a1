/*
 * Settings screen that routes taps to back, personal info, cache clearing and logout. Each of the
 * two confirm dialogs is built on first use, keeps its listener and is shown again on later taps.
 * Clearing the cache deletes the entries directly inside the external "artemp" directory. Logging
 * out clears the login flag in both AppUtil and SPUtils and closes this screen.
 */
package zoo.cswl.com.zoo.activity.mine;

import android.content.Intent;
import android.view.View;

import java.io.File;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import zoo.cswl.com.zoo.R;
import com.cydanex.arshow.arshowlib.AppUtil;
import zoo.cswl.com.zoo.base.BaseActivity;
import zoo.cswl.com.zoo.utils.SPUtils;
import zoo.cswl.com.zoo.utils.ToastUtils;
import zoo.cswl.com.zoo.window.ZooDialog;

/**
 * 设置界面
 */

@ContentView(R.layout.activity_settings)
public class SettingsActivity extends BaseActivity {

    /**
     * Built on the first logout tap and reused.
     */
    private ZooDialog mLogoutDialog; //退出登录对话窗
    /**
     * Built on the first clear-cache tap and reused.
     */
    private ZooDialog mClearCacheDialog; //清除缓存对话窗

    @Event(value = {R.id.iv_back, R.id.relativelayout_personalSettings, R.id.relativelayout_contactUs,
            R.id.relativelayout_feedback, R.id.relativelayout_clearCache,
            R.id.iv_settings_logout}
    )
    private void onClick(View view) {

        // Only the four ids that have a case here do anything; the other registered ids fall
        // through the switch.
        switch (view.getId()) {

            case R.id.iv_back:
                //返回
                finish();

                break;

            case R.id.relativelayout_personalSettings:
                //个人信息
                Intent intent = new Intent(activity, MyInfoActivity.class);
                startActivity(intent);
                break;

            case R.id.relativelayout_clearCache:
                //清除缓存
                showClearCacheDialog();
                break;

            case R.id.iv_settings_logout:
                //退出登录
                showLogoutDialog();
                break;

        }
    }

    private void showClearCacheDialog() {
        if (mClearCacheDialog == null) {
            mClearCacheDialog = new ZooDialog(activity);
            mClearCacheDialog.setContentString("您确定要清空缓存吗？(清空后，再次加载会需要更长时间）");
            mClearCacheDialog.setCancelString(getString(R.string.cancel));
            mClearCacheDialog.setConfirmString(getString(R.string.confirm));
            // Empty title, so only the content text is shown.
            mClearCacheDialog.setTitle("");
            mClearCacheDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    switch (v.getId()) {
                        // Cancel only closes the dialog.
                        case R.id.tv_window_attention_cancel:

                            mClearCacheDialog.dismiss();

                            break;

                        case R.id.tv_window_attention_confirm:

                            // Only entries directly inside "artemp" are deleted, each one logged
                            // first. File.delete returns false without deleting a non-empty
                            // subdirectory, and the result is not checked.
                            File file = activity.getExternalFilesDir("artemp");
                            if (file.exists()&&file.isDirectory()){
                                File[] files = file.listFiles();
                                for (File f : files) {
                                    String name = f.getName();
                                    LogUtil.i("删除: "+name);
                                    f.delete();
                                }
                            }
                            // The success toast is shown whether or not any file was deleted.
                            ToastUtils.show(activity, "清理成功");
                            mClearCacheDialog.dismiss();
                            break;
                    }
                }
            });
        }
        mClearCacheDialog.show();
    }

    private void showLogoutDialog() {

        if (mLogoutDialog == null) {
            mLogoutDialog = new ZooDialog(activity);
            mLogoutDialog.setCancelString(getString(R.string.cancel));
            mLogoutDialog.setConfirmString(getString(R.string.cruelExit));
            mLogoutDialog.setContentString(getString(R.string.exitAttention));
            mLogoutDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    switch (v.getId()) {
                        // Only confirm logs out. Any button then reaches the shared dismiss below.
                        case R.id.tv_window_attention_confirm:

                            //取消登录
                            AppUtil.getInstance().setHasLogin(false);
                            SPUtils.setLoginState(activity, false);
                            // Closes the settings screen; the dialog is then dismissed by the
                            // shared line after the switch.
                            finish();
                            break;

                    }

                    //公共
                    mLogoutDialog.dismiss();
                }
            });
        }

        // Shows the same dialog instance on every later tap.
        mLogoutDialog.show();
    }

}
