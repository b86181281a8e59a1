/*
 * Loads the text of one story and shows it justified in this fragment's text view. When the view
 * is created it reads the "sid" extra from the host activity's intent. It posts that id as a JSON
 * body to the story-detail endpoint and fills the view from the parsed reply. The play button asks
 * the host StoryDetailActivity to switch to the sound-story fragment.
 */
package zoo.cswl.com.zoo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.activity.discover.StoryDetailActivity;
import zoo.cswl.com.zoo.base.BaseFragment;
import zoo.cswl.com.zoo.bean.CommonResult;
import zoo.cswl.com.zoo.bean.StoryDetail;
import zoo.cswl.com.zoo.consts.Constant;
import zoo.cswl.com.zoo.utils.JsonContentUtil;
import zoo.cswl.com.zoo.utils.TextUtil;
import zoo.cswl.com.zoo.utils.ToastUtils;

@ContentView(R.layout.fragment_story_text)
public class TextStoryFragment extends BaseFragment {

    public static final String TAG = TextStoryFragment.class.getSimpleName();
    @ViewInject(R.id.tv_textStory_text)
    private TextView tvTextStory;

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        initData();
    }

    private void initData() {
        // A missing "sid" extra falls back to 0, and that 0 is still sent to the server.
        int sid = activity.getIntent().getIntExtra("sid", 0);
        RequestParams entity = new RequestParams(Constant.SX_STORYDETAIL);
        entity.setAsJsonContent(true);
        // For sid 12 the body becomes {"jsonStr":{"sid":"12"}}, so the id travels as a string
        // inside the wrapper.
        HashMap<String, Object> map = new JsonContentUtil().add("sid", String.valueOf(sid)).build();
        String content = JSON.toJSONString(map);
        entity.setBodyContent(content);
        activity.showLoadingProgress();
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d("result::::" + result);
                Log.d(TAG, "onSuccess: ####" + result);
                // The anonymous TypeReference keeps the generic StoryDetail type, so getData()
                // comes back typed rather than as a raw JSON object.
                CommonResult<StoryDetail> commonResult = JSON.parseObject(result, new TypeReference<CommonResult<StoryDetail>>() {
                });
                // Only code 0 counts as success; any other code, or an unparsable reply, leaves
                // the text unchanged.
                if (commonResult != null && commonResult.getCode() == 0) {
                    tvTextStory.setText(commonResult.getData().getStoryText());
                    TextUtil.justify(tvTextStory, tvTextStory.getWidth());
                }
                activity.hideLoadingProgress();
                Log.d(TAG, "onSuccess: ");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(activity, "获取列表失败");
                Log.e(TAG, "onError: ", ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.e(TAG, "onError: ", cex);
            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel, so the loading indicator is
                // hidden on each of those paths.
                activity.hideLoadingProgress();
                Log.d(TAG, "onFinished: ");
            }
        });
    }

    /**
     * The cast assumes the fragment is hosted by StoryDetailActivity.
     */
    @Event(R.id.ivbtn_story_play)
    private void onClick(View view) {
        ((StoryDetailActivity) getActivity()).switchReadMode(SoundStoryFragment.class.getName());
    }
}
