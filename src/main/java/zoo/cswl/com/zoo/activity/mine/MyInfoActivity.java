/*
 * Shows the signed-in user's profile and fetches it again from the server each time the screen
 * resumes. refreshData posts the stored uid as a JSON body. On result code 0 it marks the app as
 * logged in, saves the returned LoginData through SPUtils and fills the views through initViews.
 * Tapping a row opens either the avatar screen or a shared edit screen, and the next onResume
 * fetches again so the edits show up. The loading indicator opened in refreshData is closed in
 * onFinished.
 */
package zoo.cswl.com.zoo.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zoo.cswl.com.zoo.R;
import com.cydanex.arshow.arshowlib.AppUtil;
import zoo.cswl.com.zoo.base.BaseActivity;
import zoo.cswl.com.zoo.bean.CommonResult;
import zoo.cswl.com.zoo.bean.LoginData;
import zoo.cswl.com.zoo.consts.Constant;
import zoo.cswl.com.zoo.utils.JsonContentUtil;
import zoo.cswl.com.zoo.utils.SPUtils;
import zoo.cswl.com.zoo.utils.ToastUtils;

/**
 * 个人信息界面
 */

@ContentView(R.layout.activity_myinfo)
public class MyInfoActivity extends BaseActivity {

    /**
     * Log tag used by the request's onError.
     */
    public static final String TAG = MyInfoActivity.class.getSimpleName();
    @ViewInject(R.id.iv_myInfo_avatar)
    private ImageView ivAvatar; //头像
    @ViewInject(R.id.tv_myInfo_nickName)
    private TextView tvNickName; //昵称
    @ViewInject(R.id.tv_myInfo_sex)
    private TextView tvSex; //性别
    @ViewInject(R.id.tv_myInfo_sign)
    private TextView tvSign; //个性签名
    @ViewInject(R.id.tv_myInfo_address)
    private TextView tvAddress; //地址
    @ViewInject(R.id.tv_myInfo_phone)
    private TextView tvPhone; //电话
    @ViewInject(R.id.tv_myInfo_wx)
    private TextView tvWx; //微信
    @ViewInject(R.id.tv_myInfo_qq)
    private TextView tvQQ; //QQ


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the profile after returning from
        // MyAvatarActivity or AlterInfoActivity.
        refreshData();
    }

    private void refreshData() {

        // Paired with hideLoadingProgress in onFinished, which xUtils calls after success, error
        // and cancel alike, so the indicator never stays up after a request ends.
        showLoadingProgress();

        //获取用户信息
        //请求网络数据
        RequestParams entity = new RequestParams(Constant.SX_PERSONINFO);
        // Sends the body as raw JSON content instead of form fields.
        entity.setAsJsonContent(true);

        // The uid comes from the login info stored by SPUtils. fastjson turns the map into a body
        // such as {"uid": ...} at the next step.
        HashMap<String, Object> parmasMap = new JsonContentUtil()
                .add("uid", SPUtils.getLoginUserInfo(activity).getLoginData().getUid())
                .build();

        String content = JSON.toJSONString(parmasMap);
        entity.setBodyContent(content);

        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The TypeReference keeps the generic type, so the data field is parsed as
                // LoginData rather than as a plain JSON object.
                CommonResult<LoginData> commonResult = JSON.parseObject(result, new TypeReference<CommonResult<LoginData>>() {
                });
                // A null parse result is reported as a server error, and nothing is saved or
                // shown.
                if (commonResult == null) {
                    ToastUtils.show(activity, "服务器出错！");
                    return;
                }
                // Code 0 means success. Any other code shows the server's msg text and leaves the
                // stored data as it was.
                if (commonResult.getCode() == 0) {
                    //获取成功，保存并显示用户信息
                    ToastUtils.show(activity, "更新用户信息成功");
                    // The login flag is set both in the in-memory AppUtil singleton and in
                    // preferences. The data is then saved before the views are filled.
                    AppUtil.getInstance().setHasLogin(true);
                    SPUtils.setLoginState(activity, true);
                    SPUtils.saveUserInfo(activity, commonResult.getData());
                    initViews(commonResult.getData());
                } else {
                    ToastUtils.show(activity, commonResult.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged, so the views keep whatever they showed before.
                Log.e(TAG, "onError: " + ex.getLocalizedMessage(), ex);

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                hideLoadingProgress();
            }
        });
    }

    /**
     * Every text field comes from the data argument, but the avatar URL is read from the stored
     * login info's head_temp. The avatar is cropped to a circle, and the default drawable is shown
     * if loading fails.
     */
    private void initViews(LoginData data) {

        x.image().bind(ivAvatar,
                SPUtils.getLoginUserInfo(activity).getHead_temp()
                , new ImageOptions.Builder()
                        .setCircular(true)
                        .setFailureDrawableId(R.drawable.ic_avatar_default)
                        .build());
        // Each field maps null to an empty string, so a missing value clears the old text instead
        // of leaving it.
        tvAddress.setText(data.getAddress() == null ? "" : data.getAddress());
        tvNickName.setText(data.getNickName() == null ? "" : data.getNickName());
        tvPhone.setText(data.getPhone() == null ? "" : data.getPhone());
        tvQQ.setText(data.getQq() == null ? "" : data.getQq());
        tvWx.setText(data.getWx() == null ? "" : data.getWx());
        tvSex.setText(data.getSex() == null ? "" : data.getSex());
        tvSign.setText(data.getSignature() == null ? "" : data.getSignature());
    }

    @Event(value = {R.id.iv_back, R.id.constLayout_myinfo_avatar, R.id.constLayout_myinfo_nickName,
            R.id.constLayout_myinfo_sex, R.id.constLayout_myinfo_sign, R.id.constLayout_myinfo_address,
            R.id.constLayout_myinfo_phone, R.id.constLayout_myinfo_wx, R.id.constLayout_myinfo_qq
    })
    private void onClick(View view) {

        // Handles back, the avatar row and the seven profile-field rows.
        switch (view.getId()) {

            case R.id.iv_back:
                //返回
                finish();
                break;

            case R.id.constLayout_myinfo_avatar:
                //点击头像
                Intent intent = new Intent(activity, MyAvatarActivity.class);
                startActivity(intent);
                break;

            case R.id.constLayout_myinfo_nickName:
            case R.id.constLayout_myinfo_sex:
            case R.id.constLayout_myinfo_sign:
            case R.id.constLayout_myinfo_address:
            case R.id.constLayout_myinfo_phone:
            case R.id.constLayout_myinfo_wx:
            case R.id.constLayout_myinfo_qq:
                //修改资料
                Intent intentAlter = new Intent(activity, AlterInfoActivity.class);
                // The clicked view id goes out as the "id" extra, so one edit screen can tell
                // which of the seven fields to change.
                intentAlter.putExtra("id", view.getId());
                startActivity(intentAlter);
                break;
        }
    }


}
