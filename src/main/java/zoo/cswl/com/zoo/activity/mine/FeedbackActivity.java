/*
 * Collects written feedback plus an optional picture and posts both to the feedback endpoint.
 * Tapping the picture slot opens a system image picker. onActivityResult shows the chosen bitmap
 * and stores its file path as the ImageView's tag, which is how the path reaches submitFeedback
 * when the submit icon is tapped. The login data is read once in onCreate and supplies the uid.
 * The activity is its own HTTP callback: code 0 shows the server message and closes with
 * RESULT_OK, and onFinished hides the loading indicator.
 */
package zoo.cswl.com.zoo.activity.mine;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.IOException;
import java.io.InputStream;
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
import zoo.cswl.com.zoo.utils.ImageUtil;
import zoo.cswl.com.zoo.utils.JsonContentUtil;
import zoo.cswl.com.zoo.utils.SPUtils;
import zoo.cswl.com.zoo.utils.ToastUtils;

@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity implements Callback.CommonCallback<String> {
    public static final String TAG = FeedbackActivity.class.getSimpleName();
    /**
     * Request code that links the picker launch to its branch in onActivityResult.
     */
    public static final int REQUEST_PIC = 100;
    @ViewInject(R.id.iv_feedback_addPicture)
    private ImageView ivAddPicture;
    @ViewInject(R.id.edit_feedback_opinion)
    private EditText edtOpinion;

    /**
     * Loaded from SPUtils in onCreate; submitFeedback reads its uid.
     */
    private LoginData loginData;

    @Event({R.id.iv_back, R.id.iv_feedback_addPicture, R.id.iv_feedback_submit})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_feedback_addPicture:
                Intent addPictureIntent = new Intent();
                addPictureIntent.setAction(Intent.ACTION_PICK);
                addPictureIntent.setType("image/*");
                startActivityForResult(addPictureIntent, REQUEST_PIC);
                break;
            case R.id.iv_feedback_submit:
                // The tag is null until a picture has been picked, and that null is passed on
                // unchanged.
                String path = (String) ivAddPicture.getTag();
                submitFeedback(path);
                break;
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loginData = SPUtils.getLoginUserInfo(activity).getLoginData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only REQUEST_PIC is handled. A cancelled pick or a result without data leaves the
        // earlier picture and tag as they were.
        switch (requestCode){
            case REQUEST_PIC:
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();  // 获取图片Uri
                    ContentResolver cr = this.getContentResolver();
                    // The stream is closed by try-with-resources after decoding. An IOException is
                    // logged, and the tag keeps its earlier value because setTag comes last.
                    try (InputStream in = cr.openInputStream(uri)) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        ivAddPicture.setImageBitmap(bitmap);
                        String imgPath = null;
                        // A content URI needs a lookup through ImageUtil to get a file path, while
                        // other schemes such as file already carry the path.
                        if (uri.getScheme().equals("content")) {
                            imgPath = ImageUtil.getFilePathFromContentUri(uri, getContentResolver());
                        }else {
                            imgPath = uri.getPath();
                        }
                        // The tag carries the path to the submit click and is replaced by each
                        // later pick.
                        ivAddPicture.setTag(imgPath);
                    }catch (IOException e){
                        Log.e("Exception", e.getMessage(), e);
                    }
                }
                break;
        }
    }

    /**
     * Turns the image at imgPath into a string with ImageUtil.bitmapToString. It then posts the
     * uid, the opinion text and that string as one JSON body.
     */
    private void submitFeedback(String imgPath) {
        String base64Img = ImageUtil.bitmapToString(imgPath);
        RequestParams params = new RequestParams(Constant.SX_FADEBACK);
        params.setAsJsonContent(true);
        HashMap<String, Object> bodyMap = new JsonContentUtil().add("uid", loginData.getUid())
                .add("content", edtOpinion.getText().toString())
                .add("image", base64Img)
                .build();
        String content = JSON.toJSONString(bodyMap);
        params.setBodyContent(content);
        // Shown just before the asynchronous post and hidden in onFinished.
        showLoadingProgress();
        x.http().post(params, this);
    }

    @Override
    public void onSuccess(String result) {
        Log.d(TAG, "onSuccess: " + result);
        CommonResult<String> commonResult =
                JSON.parseObject(result, new TypeReference<CommonResult<String>>(){});
        if (commonResult == null) {
            ToastUtils.show(activity, "服务器出错！");
        }else if (commonResult.getCode() == 0) {
            ToastUtils.show(activity, commonResult.getMsg());
            setResult(RESULT_OK);
            finish();
        }else {
            ToastUtils.show(activity, commonResult.getMsg());
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        ToastUtils.show(activity, "反馈意见失败");
        Log.e(TAG, "onError: ", ex);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {
        hideLoadingProgress();
    }

}
