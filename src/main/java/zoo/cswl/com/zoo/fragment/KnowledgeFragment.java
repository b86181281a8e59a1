/*
 * Knowledge tab: a TextSwitcher cycles notice titles, and image tiles open the animal world screen
 * in three modes. onViewCreated installs the switcher's view factory and starts
 * TextSwitcherAnimation with one sample string. When the user is logged in, getNotices posts the
 * uid as JSON to the notice list endpoint. On a code of 0 it keeps the list in noticeList and
 * replaces the animation's texts with the titles. A tap on the notice area uses the animation's
 * marker as an index into noticeList, so the titles and the list must stay in the same order.
 */
package zoo.cswl.com.zoo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.activity.AnimalWorldActivity;
import zoo.cswl.com.zoo.activity.NoticeActivity;
import zoo.cswl.com.zoo.base.BaseFragment;
import zoo.cswl.com.zoo.bean.CommonResult;
import zoo.cswl.com.zoo.bean.LoginData;
import zoo.cswl.com.zoo.bean.Notice;
import zoo.cswl.com.zoo.bean.UserInfo;
import zoo.cswl.com.zoo.consts.Constant;
import zoo.cswl.com.zoo.utils.JsonContentUtil;
import zoo.cswl.com.zoo.utils.SPUtils;
import zoo.cswl.com.zoo.utils.ToastUtils;
import zoo.cswl.com.zoo.widget.TextSwitcherAnimation;

@ContentView(R.layout.fragment_knowledge)
public class KnowledgeFragment extends BaseFragment {
    public static final String TAG = KnowledgeFragment.class.getSimpleName();

    @ViewInject(R.id.ts_main_notice)
    private TextSwitcher textSwitcher;

    private TextSwitcherAnimation textSwitcherAnimation;
    private List<Notice>          noticeList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                // Inflated with no parent, so the root's XML layout params are dropped; the
                // explicit params below fill the switcher and center the text vertically.
                View textView = LayoutInflater.from(activity).inflate(R.layout.text_notice, null);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup
                        .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                textView.setLayoutParams(params);
                return textView;
            }
        });
        // Notices are fetched only when a login state is stored; otherwise the sample text keeps
        // cycling.
        if (SPUtils.getLoginState(activity)) {
            // Called before textSwitcherAnimation is created below. onSuccess calls setTexts on
            // it, so the reply must not be handled before this method returns.
            getNotices();
        }
        List<String> texts = new ArrayList<>();
        texts.add(getString(R.string.switcher_sample));
        textSwitcherAnimation = new TextSwitcherAnimation(textSwitcher, texts);
        textSwitcherAnimation.create();
    }

    private void getNotices() {
        RequestParams entity = new RequestParams(Constant.SX_PUBLIC);
        // Sends the body as JSON text instead of form fields.
        entity.setAsJsonContent(true);
        UserInfo loginUserInfo = SPUtils.getLoginUserInfo(activity);
        // With no stored user, no request is made and no progress dialog is shown.
        if (loginUserInfo != null) {
            LoginData loginData = loginUserInfo.getLoginData();
            HashMap<String, Object> map = new JsonContentUtil().add("uid", loginData.getUid())
                    .build();
            String content = JSON.toJSONString(map);
            entity.setBodyContent(content);
            // Shown before the post; onFinished hides it whether the request succeeds, fails or is
            // cancelled.
            activity.showLoadingProgress();
            x.http().post(entity, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.d(TAG, "onSuccess: " + result);
                    // The TypeReference keeps the generic type, so data is parsed as a list of
                    // Notice rather than raw JSON objects.
                    CommonResult<List<Notice>> noticeData = JSON.parseObject(
                            result, new TypeReference<CommonResult<List<Notice>>>() {
                            });
                    // An empty or unparseable reply gives null here: the user sees a toast and
                    // nothing else changes.
                    if (noticeData == null) {
                        ToastUtils.show(activity, "服务器出错！");
                        return;
                    }
                    // Code 0 means success; any other code shows the server's message and leaves
                    // the current texts and noticeList untouched.
                    if (noticeData.getCode() == 0) {
                        noticeList = noticeData.getData();
                        List<String> texts = new ArrayList<>();
                        // Titles are added in list order, so switcher index i matches noticeList
                        // entry i, which onClick relies on.
                        for (Notice notice : noticeList) {
                            texts.add(notice.getTitle());
                        }
                        textSwitcherAnimation.setTexts(texts);
                    } else {
                        ToastUtils.show(activity, noticeData.getMsg());
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Errors are only logged; the sample text stays and onFinished still hides the
                    // dialog.
                    Log.e(TAG, "onError: 公告获取出错了", ex);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                    activity.hideLoadingProgress();
                }
            });
        }
    }

    /**
     * One handler for every tile and for the notice area; an id listed here with no matching case
     * below does nothing when tapped.
     */
    @Event({R.id.iv_main_animalWorld, R.id.iv_main_animalLevel, 2131558705, R.id.iv_main_animalExtincted,
            R.id.ts_main_notice, R.id.iv_main_notice})
    private void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.ts_main_notice:
            case R.id.iv_main_notice:
                // With no loaded notices, a toast replaces navigation, so the marker is never used
                // as an index into an empty list.
                if (noticeList != null && noticeList.size
                        () > 0) {
                    intent.setClass(activity, NoticeActivity
                            .class);
                    // The marker is the index of the title currently shown, which matches
                    // noticeList only because the texts were built from it in order.
                    int marker = textSwitcherAnimation.getMarker();
                    long iid = noticeList.get(marker)
                            .getIid();
                    intent.putExtra(NoticeActivity.INTENT_NOTICE_ID, iid);
                    startActivity(intent);
                } else {
                    ToastUtils.show(activity, "没有新消息");
                }
                break;
            case R.id.iv_main_animalWorld:
                intent.setClass(activity, AnimalWorldActivity.class);
                // The three animal tiles open the same activity and differ only in the Kname
                // extra.
                intent.putExtra("Kname", "category");
                startActivity(intent);
                break;
            case R.id.iv_main_animalLevel:
                intent
                        .setClass(activity, AnimalWorldActivity.class);
                intent.putExtra("Kname", "level");
                startActivity(intent);
                break;
            case R.id.iv_main_animalExtincted:
                intent.setClass(activity, AnimalWorldActivity.class);
                intent.putExtra("Kname", "order");
                startActivity(intent);
                break;

        }
    }
}
