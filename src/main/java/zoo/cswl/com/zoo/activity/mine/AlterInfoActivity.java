/*
 * Edits one profile field of the logged-in user and sends the new value to the server. The caller
 * passes the resource id of the tapped profile row as the "id" extra. onCreate uses that id to
 * pick the title, and the confirm button maps the same id to a field name. It then posts the uid,
 * the field name and the typed text as JSON. The activity is its own HTTP callback: a reply with
 * code 0 returns RESULT_OK and closes the screen, and onFinished hides the loading indicator that
 * the click handler showed.
 */
package zoo.cswl.com.zoo.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import zoo.cswl.com.zoo.base.BaseActivity;
import zoo.cswl.com.zoo.bean.CommonResult;
import zoo.cswl.com.zoo.bean.LoginData;
import zoo.cswl.com.zoo.consts.Constant;
import zoo.cswl.com.zoo.utils.JsonContentUtil;
import zoo.cswl.com.zoo.utils.SPUtils;
import zoo.cswl.com.zoo.utils.ToastUtils;

@ContentView(R.layout.activity_my_alterinfo)
public class AlterInfoActivity extends BaseActivity implements Callback.CommonCallback<String> {
    public static final String TAG = AlterInfoActivity.class.getSimpleName();
    // 传进来的需要修改的
    private int id;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.edt_myAlterInfo_newName)
    EditText newName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With the -1 default, initViews matches no case and the title stays as laid out. The
        // confirm handler's id>0 check also fails, so no request is sent, because Android resource
        // ids are positive.
        id = getIntent().getIntExtra("id", -1);
        initViews(id);
    }

    /**
     * Sets the header title from the row id. The nickname title comes from a string resource and
     * the other titles are literals. An id matching no row leaves the layout's own title.
     */
    private void initViews(int id) {
        switch (id){
            case R.id.constLayout_myinfo_nickName:
                tvTitle.setText(R.string.alterNickName);
                break;
            case R.id.constLayout_myinfo_sex:
                tvTitle.setText("修改性别");
                break;
            case R.id.constLayout_myinfo_sign:
                tvTitle.setText("修改个性签名");
                break;
            case R.id.constLayout_myinfo_address:
                tvTitle.setText("修改地址");
                break;
            case R.id.constLayout_myinfo_phone:
                tvTitle.setText("修改电话");
                break;
            case R.id.constLayout_myinfo_wx:
                tvTitle.setText("修改微信");
                break;
            case R.id.constLayout_myinfo_qq:
                tvTitle.setText("修改QQ");
                break;
            default:break;
        }
    }
    /**
     * xUtils binds this method as the click handler for the three listed views.
     */
    @Event({R.id.iv_back, R.id.btn_myAlterInfo_ok, R.id.iv_myAlterInfo_clear})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.iv_back: finish();break;
            case R.id.btn_myAlterInfo_ok:
                // 发送请求，修改信息
                if (id>0){
                    // If the id matches no row, key keeps this initial value and is sent as it is.
                    String key = "";
                    switch (id){
                        case R.id.constLayout_myinfo_nickName:
                            key = "昵称";
                            break;
                        case R.id.constLayout_myinfo_sex:
                            key = "性别";
                            break;
                        case R.id.constLayout_myinfo_sign:
                            key = "签名";
                            break;
                        case R.id.constLayout_myinfo_address:
                            key = "地址";
                            break;
                        case R.id.constLayout_myinfo_phone:
                            key = "手机号";
                            break;
                        case R.id.constLayout_myinfo_wx:
                            key = "微信号";
                            break;
                        case R.id.constLayout_myinfo_qq:
                            key = "QQ号";
                            break;
                        default:break;
                    }
                    // The indicator shown here is hidden in onFinished, which runs after the
                    // request completes.
                    showLoadingProgress();
                    RequestParams params = new RequestParams(Constant.SX_MODIFY);
                    params.setAsJsonContent(true);
                    // The body has three entries: "uid" from the login info stored through
                    // SPUtils, "kname" with the field key, and "value" with the edit text exactly
                    // as typed, with no trimming or emptiness check.
                    HashMap<String, Object> bodyMap = new JsonContentUtil()
                            .add("uid", SPUtils.getLoginUserInfo(activity).getLoginData().getUid())
                            .add("kname", key)
                            .add("value", newName.getText().toString()).build();
                    params.setBodyContent(JSON.toJSONString(bodyMap));
                    // The post is asynchronous; the reply arrives on this activity's
                    // CommonCallback methods.
                    x.http().post(params, this);
                }
                break;
            case R.id.iv_myAlterInfo_clear:
                // Clears the Editable in place, so the EditText stays bound to the same text
                // object.
                newName.getText().clear();
                break;
        }
    }

    @Override
    public void onSuccess(String result) {
        Log.d(TAG, "onSuccess: " + result);
        CommonResult<LoginData> commonResult =
                JSON.parseObject(result, new TypeReference<CommonResult<LoginData>>(){});
        if (commonResult == null) {
            ToastUtils.show(activity, "服务器出错！");
        }else if (commonResult.getCode() == 0) {
            setResult(RESULT_OK);
            finish();
        }else {
            ToastUtils.show(activity, commonResult.getMsg());
        }

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e(TAG, "onError: 修改信息失败", ex);
        ToastUtils.show(activity, "未知错误");
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {
        hideLoadingProgress();
    }

}
