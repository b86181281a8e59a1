/*
 * Notice-detail screen. It reads a notice id from the launching intent and posts it as iid in a
 * JSON body to the notice-detail endpoint. From the parsed response it fills the date, title, view
 * count, image and content. The image options are built in onCreate before the request is sent,
 * because onSuccess binds the image with them. The loading dialog is shown before the request and
 * hidden in onFinished.
 */
package zoo.cswl.com.zoo.activity;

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
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.base.BaseActivity;
import zoo.cswl.com.zoo.bean.CommonResult;
import zoo.cswl.com.zoo.bean.NoticeDetail;
import zoo.cswl.com.zoo.consts.Constant;
import zoo.cswl.com.zoo.utils.JsonContentUtil;
import zoo.cswl.com.zoo.utils.ToastUtils;

@ContentView(R.layout.activity_notice)
public class NoticeActivity extends BaseActivity {
    public static final String TAG = NoticeActivity.class.getSimpleName();

    /**
     * This is the extra key for the notice id, which is read with getLongExtra. An extra stored
     * under any type other than long makes the read return the default of -1.
     */
    public static final String INTENT_NOTICE_ID = "noticeId";

    private ImageOptions xImgOptions;

    @ViewInject(R.id.tv_notice_date)
    private TextView mTvDate;
    @ViewInject(R.id.tv_notice_readedCount)
    private TextView mTvReadedCount;
    @ViewInject(R.id.iv_notice_image)
    private ImageView mIvImage;
    @ViewInject(R.id.tv_notice_title)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_notice_content)
    private TextView mTvContent;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 marks a missing id. Only ids of zero or more trigger a request, so a missing extra
        // leaves the screen empty and shows no loading dialog.
        long id = getIntent().getLongExtra(INTENT_NOTICE_ID, -1);

        // A rotating drawable is shown while the image loads, and the default notice picture is
        // shown if the image fails. GIFs are not ignored.
        xImgOptions = new ImageOptions.Builder()
                .setFadeIn(true)
                .setFailureDrawableId(R.drawable.notice_pic_default)
                .setIgnoreGif(false)
                .setLoadingDrawableId(R.drawable.loading_red_rotate)
                .build();

        if (id >= 0) {
            getNoticeDetail(String.valueOf(id));
        }
    }

    private void getNoticeDetail(String noticeId) {

        showLoadingProgress();
        RequestParams params = new RequestParams(Constant.SX_PUBLICINFODETAIL);
        params.setAsJsonContent(true);

        JsonContentUtil util = new JsonContentUtil();
        HashMap<String, Object> parmasMap = util.add("iid", noticeId)
                .build();

        String content = JSON.toJSONString(parmasMap);
        params.setBodyContent(content);

        x.http().post(params, new Callback.CommonCallback<String>() {


            @Override
            public void onSuccess(String result) {
                LogUtil.d(result);
                Log.d(TAG, "onSuccess: ###" + result);
                // collapse repeated escaping of backslashes
                while (result.contains("\\\\")) {

                    result = result.replace("\\\\", "\\");
                }

                // The TypeReference keeps the generic type, so data is parsed into NoticeDetail.
                CommonResult<NoticeDetail> commonResult = JSON.parseObject(result, new TypeReference<CommonResult<NoticeDetail>>() {
                });
                if (commonResult == null) {
                    ToastUtils.show(activity, "服务器出错！");
                } else {

                    if (commonResult.getCode() == 0) {
                        NoticeDetail detail = commonResult.getData();

                        mTvDate.setText(detail.getInformDate());
                        mTvTitle.setText(detail.getTitle());
                        // The first two characters of the page-view string are dropped, so "ab57"
                        // is shown as "57".
                        mTvReadedCount.setText(detail.getPageView().substring(2));
                        // xUtils loads the image URL into the view asynchronously, using the
                        // options built in onCreate.
                        x.image().bind(mIvImage, detail.getImage(), xImgOptions);

                        mTvContent.setText(detail.getContent());

                    } else {
                        ToastUtils.show(activity, commonResult.getMsg());
                    }
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure shows a fixed message and logs the exception; the response is not
                // parsed.
                ToastUtils.show(activity, "获取详情失败");
                Log.e(TAG, "onError: ", ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                hideLoadingProgress();
            }
        });
    }


    @Event({R.id.iv_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


}
