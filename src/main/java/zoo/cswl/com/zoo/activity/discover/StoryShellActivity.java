/*
 * Lists story shelves in a one-column grid, where each row is built by the adapter from one inner
 * list of StoryShell, and draws a divider under each row. initData runs on every onResume. It
 * posts a JSON request to the story list endpoint, parses the reply into a CommonResult of nested
 * lists, and swaps the new rows into the list the adapter holds. The loading indicator opened
 * before the post is closed in onFinished, which also shows a toast after any outcome.
 */
package zoo.cswl.com.zoo.activity.discover;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.adapter.AnimalStoryShellAdapter;
import zoo.cswl.com.zoo.base.BaseActivity;
import zoo.cswl.com.zoo.bean.CommonResult;
import zoo.cswl.com.zoo.bean.StoryShell;
import zoo.cswl.com.zoo.consts.Constant;
import zoo.cswl.com.zoo.utils.DensityUtil;
import zoo.cswl.com.zoo.utils.ToastUtils;

@ContentView(R.layout.activity_story_shell)
public class StoryShellActivity extends BaseActivity {
    public static final String TAG = StoryShellActivity.class.getSimpleName();

    @ViewInject(R.id.recyc_animialStory_shell)
    private RecyclerView recyclerView;
    @ViewInject(R.id.srl_animalStory)
    private SwipeRefreshLayout srlRefreshLayout;

    /**
     * Each outer entry is one adapter row, and each inner list holds that row's stories. The
     * adapter keeps this instance, so it is cleared and refilled rather than replaced.
     */
    private List<List<StoryShell>> storyShellList;
    private AnimalStoryShellAdapter storyShellAdapter;
    private Paint mDividerPaint = new Paint();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initViews() {
        storyShellList = new ArrayList<>();
        // One span per row, so every child is its own row in the divider math in onDraw.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
        storyShellAdapter = new AnimalStoryShellAdapter(activity, storyShellList);
        // Sets the divider colour from a resource; anti-aliasing smooths the rectangle's edges.
        mDividerPaint.setColor(getResources().getColor(R.color.shellDivicer));
        mDividerPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        recyclerView.setAdapter(storyShellAdapter);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets 15dp above and 12dp below, leaving a 27dp gap between two items.
                // onDraw places an 8dp divider from 12dp to 20dp below the upper item, which falls
                // inside that gap.
                outRect.bottom = DensityUtil.dip2px(activity, 12);
                outRect.top = DensityUtil.dip2px(activity, 15);
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
                GridLayoutManager glm = (GridLayoutManager) parent.getLayoutManager();
                int spanCount = glm.getSpanCount();
                int childCount = parent.getChildCount();
                // Integer division drops a partial last row. With one span, 6 children give 6
                // rows; with 4 spans, 10 children would give 2 rows and no divider under the last
                // two items.
                int rowCount = childCount / spanCount;
                for (int i = 0; i < rowCount; i++) {
                    // i * spanCount is the first child of row i, and its bottom edge decides where
                    // that row's divider is drawn.
                    View childAt = parent.getChildAt(i * spanCount);
                    Rect viewRect = new Rect();
                    childAt.getHitRect(viewRect);
                    // The divider is inset 8dp from the RecyclerView's left and right edges and is
                    // 8dp tall.
                    viewRect.left = parent.getLeft() + DensityUtil.dip2px(activity, 8);
                    viewRect.top = childAt.getBottom() + DensityUtil.dip2px(activity, 12);
                    viewRect.right = parent.getRight() - DensityUtil.dip2px(activity, 8);
                    viewRect.bottom = viewRect.top + DensityUtil.dip2px(activity, 8);
                    c.drawRect(viewRect, mDividerPaint);
                }
            }
        });
    }

    private void initData() {
        // No body content is set before this request is posted.
        RequestParams entity = new RequestParams(Constant.SX_STORYLIST);
        entity.setAsJsonContent(true);
        showLoadingProgress();
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d("result::::" + result);
                Log.d(TAG, "onSuccess: ####" + result);
                // The anonymous TypeReference keeps the nested generic type, so fastjson builds
                // List<List<StoryShell>> inside CommonResult.
                CommonResult<List<List<StoryShell>>> storyCommonResult = JSON.parseObject(result, new TypeReference<CommonResult<List<List<StoryShell>>>>() {
                });
                if (storyCommonResult != null) {
                    // Clearing first stops each onResume reload from appending the same shelves a
                    // second time.
                    storyShellList.clear();
                    storyShellList.addAll(storyCommonResult.getData());
                    storyShellAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(activity, "获取列表失败");
                Log.e(TAG, "onError: ", ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                ToastUtils.show(activity, "取消获取列表");
                Log.e(TAG, "onCancel: ", cex);
            }

            @Override
            public void onFinished() {
                hideLoadingProgress();
                // onFinished follows success, error and cancel alike, so this toast also appears
                // after the error or cancel toast.
                ToastUtils.show(activity, "获取列表完成");
                Log.e(TAG, "onFinished: ");
            }
        });

    }

    @Event(value = R.id.srl_animalStory, type = SwipeRefreshLayout.OnRefreshListener.class)
    private void onRefresh() {
        // Pull to refresh only stops the spinner; the list reloads through onResume.
        srlRefreshLayout.setRefreshing(false);

    }

    @Event(R.id.iv_backup)
    private void onClick(View view) {
        finish();
    }
}
