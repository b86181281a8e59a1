/*
 * Shows a month calendar of the user's sign-in days and lets the user sign in for today. onCreate
 * first sets up the calendar, which creates the shared mSchemeDates map, and then calls initData.
 * initData posts the logged-in uid as JSON and marks each returned day of the current month.
 * Tapping today or the sign-in button calls singin, which posts the same uid; on code 0 it stores
 * the day in mSchemeDates and redraws. Month swipes are pulled back to the current month, and
 * selecting day 1 of another month opens the present dialog once seven days are signed.
 */
package zoo.cswl.com.zoo.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.base.BaseActivity;
import zoo.cswl.com.zoo.bean.CommonResult;
import zoo.cswl.com.zoo.bean.SignedInfo;
import zoo.cswl.com.zoo.consts.Constant;
import zoo.cswl.com.zoo.utils.CalendarUtil;
import zoo.cswl.com.zoo.utils.JsonContentUtil;
import zoo.cswl.com.zoo.utils.SPUtils;
import zoo.cswl.com.zoo.utils.ToastUtils;
import zoo.cswl.com.zoo.window.PresentDialog;

/**
 * 签到页面
 */
@ContentView(R.layout.activity_sign)
public class SignActivity extends BaseActivity {

    @ViewInject(R.id.calendarView_sign)
    private CalendarView mCalendarView;

    /**
     * 已签到
     */
    private Map<String, Calendar> mSchemeDates;

    @ViewInject(R.id.tv_sign_signedHint)
    private TextView mTvSignHint;

    private PresentDialog mPresentDialog;
    /**
     * Set by openPresent from the signed days: the dialog opens once seven days are signed, else a
     * toast says so.
     */
    private boolean canOpenPresent = true;
    public static final String TAG = SignActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 日历控件初始化
        initCalendarView();
        // 数据初始化
        mTvSignHint.setText(String.format(Locale.getDefault(), getString(R.string.sign_hint), mSchemeDates.size(), 37));
        // The hint above reads mSchemeDates.size(), and the map only exists after
        // initCalendarView, so that call must stay first. At this point the map is empty, so the
        // count shown is 0. initData then loads asynchronously and overwrites the hint when the
        // server answers.
        initData();
    }

    /**
     * Picks the month mode, then registers the selection and month listeners. It creates
     * mSchemeDates last; both requests write into that map and the view draws from it.
     */
    private void initCalendarView() {
        // 日历模式设置
        setCanlendarMode();
        mCalendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {
                ToastUtils.show(activity, "onClendartOutOfRange");
            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                // A click on today's cell signs in, and a day selected without a click does
                // nothing. A day 1 whose month differs from the current month goes to the present
                // dialog instead.
                if (calendar.isCurrentDay() && isClick) {
                    // 今天
                    singin(calendar);
                } else if (mCalendarView.getCurMonth() != calendar.getMonth() && calendar.getDay() == 1) {
                    // 下月，第一天，打开
                    openPresent();
                }
            }
        });

        mCalendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                // 月份变化，让当前月份居中处理
                if (year != mCalendarView.getCurYear() || month != mCalendarView.getCurMonth())
                    mCalendarView.scrollToCurrent();
            }
        });
        // Keys are calendar.toString() and values are the marked days. Entries with the same key
        // overwrite each other, so the map size is the number of distinct marked days.
        mSchemeDates = new HashMap<>();

    }

    /**
     * Posts {"uid": …} as a JSON body and shows the loading progress until onFinished. On success
     * it rebuilds the marks for the current month only.
     */
    private void initData() {
        RequestParams entity = new RequestParams(Constant.SX_SIGN);
        entity.setAsJsonContent(true);
        String uid = SPUtils.getLoginUserInfo(activity).getLoginData().getUid();
        HashMap<String, Object> map = new JsonContentUtil()
                .add("uid", uid)
                .build();
        String content = JSON.toJSONString(map);
        entity.setBodyContent(content);
        showLoadingProgress();
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "onSuccess: ####" + result);
                // The body is parsed as CommonResult<SignedInfo>. A null result or a non-zero code
                // leaves the hint and the marks unchanged.
                CommonResult<SignedInfo> commonResult = JSON.parseObject(result, new TypeReference<CommonResult<SignedInfo>>() {
                });
                if (commonResult != null && commonResult.getCode() == 0) {
                    // The server's sign-day value replaces the local count that onCreate showed.
                    mTvSignHint.setText(commonResult.getData().getSignDay());
                    List<Integer> signDetails = commonResult.getData().getSignDetails();
                    int year = mCalendarView.getCurYear();
                    int month = mCalendarView.getCurMonth();
                    // Each returned day number is paired with the view's current year and month.
                    // For example, day 3 in month 5 becomes a green "签" mark on the 3rd of month
                    // 5. A repeated day only replaces its own entry.
                    for (int day : signDetails) {
                        Calendar calendar = getSchemeCalendar(year, month, day, 0xff40db25, "签");
                        if (calendar != null) {
                            mSchemeDates.put(calendar.toString(), calendar);
                        }
                    }
                    // The whole map is handed to the view, and update() redraws it. Without update
                    // the new marks would not show until the next redraw.
                    mCalendarView.setSchemeDate(mSchemeDates);
                    mCalendarView.update();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(activity, "获取签到详情失败");
                Log.e(TAG, "onError: " + entity.toString(), ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // This runs after either onSuccess or onError, so the progress indicator is always
                // hidden.
                hideLoadingProgress();
            }
        });
    }

    /**
     * Builds day 1 of the month after the current one. If CalendarUtil returns 0 for it, the view
     * uses all-mode; otherwise it uses fix-mode. Example: current month 5 gives 5 % 12 + 1 = 6 in
     * the same year.
     */
    private void setCanlendarMode() {
        // 设置月份
        Calendar c = new Calendar();
        c.setMonth(mCalendarView.getCurMonth() % 12 + 1);
        c.setDay(1);
        // Current month 12 gives month 12 % 12 + 1 = 1, and since 12 + 1 > 12 the year becomes the
        // next year.
        c.setYear((mCalendarView.getCurMonth() + 1) <= 12 ? mCalendarView.getCurYear() : mCalendarView.getCurYear() + 1);
        int week = CalendarUtil.getWeekFormCalendar(c);
        if (week == 0) {
            mCalendarView.setAllMode();
        } else {
            mCalendarView.setFixMode();
        }
    }

    @Event({R.id.iv_back, R.id.iv_sign_rule, R.id.iv_sign_signIn, R.id.iv_sign_earnPoints})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_sign_rule:
                Intent intent = new Intent(activity, SignRuleActivity.class);
                startActivity(intent);
                break;
            // The view is scrolled to today first so that getSelectedCalendar returns today's
            // cell, which singin then marks.
            case R.id.iv_sign_signIn:
                //今天
                mCalendarView.scrollToCalendar(mCalendarView.getCurYear(), mCalendarView.getCurMonth(), mCalendarView.getCurDay());
                Calendar calendar = mCalendarView.getSelectedCalendar();
                singin(calendar);
                break;
            case R.id.iv_sign_earnPoints:
                // 积分页面
                Intent it = new Intent(activity, EarnRewardActivity.class);
                startActivity(it);
                break;
        }
    }

    /**
     * calendar is final because the callback marks that same object after the server replies. The
     * toast and the marking depend on the server's code, not on the local map.
     */
    private void singin(final Calendar calendar) {
        RequestParams entity = new RequestParams(Constant.SX_SIGNDOWM);
        entity.setAsJsonContent(true);
        String uid = SPUtils.getLoginUserInfo(activity).getLoginData().getUid();
        HashMap<String, Object> map = new JsonContentUtil()
                .add("uid", uid)
                .build();
        String content = JSON.toJSONString(map);
        entity.setBodyContent(content);
        showLoadingProgress();
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "onSuccess: ####" + result);
                CommonResult<String> commonResult = JSON.parseObject(result, new TypeReference<CommonResult<String>>() {
                });
                if (commonResult != null) {
                    // The server's message is shown on every parsed reply, including non-zero
                    // codes. Only code 0 goes on to mark the day.
                    ToastUtils.show(activity, commonResult.getMsg());
                    if (commonResult.getCode() == 0) {
                        String scheme = calendar.getScheme();
                        // A day whose scheme already contains "已签到" is only toasted and not
                        // re-added. Days loaded by initData carry "签", so they fall to the else
                        // branch.
                        if (scheme != null && scheme.contains("已签到")) {
                            ToastUtils.show(activity, "已签到");
                        } else {
                            calendar.setScheme("已签到");
                            // The day is stored under the same toString key as initData's entries.
                            // Re-marking a loaded day therefore replaces it, and the count in the
                            // toast stays unchanged.
                            mSchemeDates.put(calendar.toString(), calendar);
                            ToastUtils.show(activity, String.format(Locale.getDefault(), "签到成功，已签到%d天", mSchemeDates.size()));
                        }
                        mCalendarView.update();
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(activity, "签到失败");
                Log.e(TAG, "onError: " + entity.toString(), ex);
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

    private void openPresent() {
        canOpenPresent = mSchemeDates.size() >= 7;
        if (canOpenPresent) {
            // The dialog is created on first use and reused afterwards.
            if (mPresentDialog == null) mPresentDialog = new PresentDialog(activity);
            mPresentDialog.show();
        } else {
            ToastUtils.show(activity, "签到满7天才可以打开哦！");
        }

    }

    /**
     * Never returns null. The color is set per day, so this mark uses it instead of the view's
     * default scheme color.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }
}
