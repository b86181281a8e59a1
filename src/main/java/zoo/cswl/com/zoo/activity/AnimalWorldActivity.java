/*
 * Shows a two-pane browser of animals: a list of categories and a two-column grid of the selected
 * category's animals. The Kname extra picks the title and is posted to the list endpoint. The
 * reply's categories fill mCategoryList, and the first category's subcategories fill the grid.
 * Choosing another category through onSortChange swaps the grid contents in place, since both
 * adapters hold the same list objects that the activity edits.
 */
package zoo.cswl.com.zoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.adapter.AnimalAdapter;
import zoo.cswl.com.zoo.adapter.AnimalSortAdapter;
import zoo.cswl.com.zoo.base.BaseActivity;
import zoo.cswl.com.zoo.bean.Animal;
import zoo.cswl.com.zoo.bean.AnimalCategory;
import zoo.cswl.com.zoo.bean.CommonResult;
import zoo.cswl.com.zoo.consts.Constant;
import zoo.cswl.com.zoo.utils.JsonContentUtil;
import zoo.cswl.com.zoo.utils.ToastUtils;

/**
 * 动物世界
 */

@ContentView(R.layout.activity_animal_world)
public class AnimalWorldActivity extends BaseActivity implements AnimalSortAdapter.OnSortChangeListener {

    public static final String TAG = AnimalWorldActivity.class.getSimpleName();

    @ViewInject(R.id.tv_animalWorld_title)
    private TextView tvTitle;

    @ViewInject(R.id.lv_animal_sorts)
    private ListView mLvSorts;

    @ViewInject(R.id.recyc_animial)
    private RecyclerView mRvAnimals;

    private ArrayList<String> mSortList = new ArrayList<>();
    /**
     * Backing list of the grid adapter; it is cleared and refilled rather than replaced, so the
     * adapter keeps seeing it.
     */
    private ArrayList<Animal> mAnimalList = new ArrayList<>();

    private AnimalSortAdapter mAnimalSortsAdapter;
    private AnimalAdapter mAnimalAdapter;
    private List<AnimalCategory> mCategoryList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        //搜索按钮跳转

        EditText searchEdit = (EditText) findViewById(R.id.edt_search_edit);
        // Not focusable, so the field accepts no typing; a tap on it opens the search screen.
        searchEdit.setFocusable(false);


        Intent intent = getIntent();
        String kname = intent.getStringExtra("Kname");

        // Views and adapters are set up first so the request callback can notify them when data
        // arrives.
        initViews(kname);

        initData(kname);

    }

    private void initData(String kname) {
        RequestParams entity = new RequestParams(Constant.SX_ANIMALLIST);
        entity.setAsJsonContent(true);

        HashMap<String, Object> map = new JsonContentUtil()
                .add("Kname", kname)
                .build();

        String content = JSON.toJSONString(map);
        entity.setBodyContent(content);

        showLoadingProgress();

        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d("result::::" + result);
                Log.d(TAG, "onSuccess: ####" + result);

                // The reply is parsed in three steps: the envelope with data as a string, then
                // that string as a JSON object, then its categories array as AnimalCategory items.
                CommonResult<String> commonResult = JSON.parseObject(result, new TypeReference<CommonResult<String>>() {
                });

                if (commonResult != null && commonResult.getCode() == 0) {
                    JSONObject jsonObject = JSON.parseObject(commonResult.getData(),new TypeReference<JSONObject>(){});
                    List<AnimalCategory> list = JSON.parseArray(jsonObject.get("categories").toString(), AnimalCategory.class);
                    // Appends to the list the sort adapter already holds, so notifying the adapter
                    // is enough to show the categories.
                    mCategoryList.addAll(list);
                    mAnimalSortsAdapter.notifyDataSetChanged();

                    mAnimalList.clear();
                    // The first category's animals are shown by default, before any category is
                    // picked; with no category the grid stays empty.
                    if (!mCategoryList.isEmpty()) {
                        mAnimalList.addAll(mCategoryList.get(0).getSubcategories());
                    }
                    mAnimalAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(activity, "获取列表失败");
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

    private void initViews(String kname) {
        // Any value other than the three known names leaves the title as the layout set it.
        switch (kname) {
            case "category":
                tvTitle.setText("动物世界");
                break;
            case "level":
                tvTitle.setText("动物等级");
                break;
            case "order":
                tvTitle.setText("灭绝动物");
                break;
            default:
                break;
        }
        mAnimalSortsAdapter = new AnimalSortAdapter(activity, mCategoryList);
        mAnimalSortsAdapter.setOnSortChangeListener(this);
        mLvSorts.setAdapter(mAnimalSortsAdapter);

        mRvAnimals.setLayoutManager(new GridLayoutManager(activity, 2));
        mAnimalAdapter = new AnimalAdapter(activity, mAnimalList);
        mRvAnimals.setAdapter(mAnimalAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Event({R.id.iv_back, R.id.ll_search_edit, R.id.edt_search_edit, R.id.tv_serach})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            // Falls through, so a tap on the search container also opens the search screen.
            case R.id.ll_search_edit:

            case R.id.edt_search_edit:
                gotoSearch();
                break;
            case R.id.tv_serach:
                gotoSearch();
                break;
        }
    }

    private void gotoSearch() {
        ToastUtils.show(activity, "搜索动物");
        Intent intent = new Intent(activity, SearchAnimalActivity.class);
        startActivity(intent);
    }

    @Override
    public void onSortChange(View view, int indexSelected) {
        // Replaces the grid contents with the chosen category's subcategories; indexSelected
        // counts positions in mCategoryList, the same list the sort adapter displays.
        mAnimalList.clear();
        mAnimalList.addAll(mCategoryList.get(indexSelected).getSubcategories());
        mAnimalAdapter.notifyDataSetChanged();
    }
}
