/*
 * Shows search suggestions in a four-column grid built from one flat list. Header rows, hot terms,
 * history terms and a trailing clear action are told apart by the type each SearchItem carries.
 * The hot and history lists are filled with fixed entries once, in onCreate, and copied into
 * mSearchItemList, the only list the adapter reads. Pull to refresh only stops the spinner, and
 * the back icon closes the screen.
 */
package zoo.cswl.com.zoo.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.adapter.SearchAnimalAdapter;
import zoo.cswl.com.zoo.base.BaseActivity;
import zoo.cswl.com.zoo.bean.SearchItem;

@ContentView(R.layout.activity_search_animal)
public class SearchAnimalActivity extends BaseActivity {

    @ViewInject(R.id.recyc_searchAnimal)
    RecyclerView recyclerView;
    @ViewInject(R.id.srl_searchAnimal)
    SwipeRefreshLayout swipeRefreshLayout;
    private SearchAnimalAdapter mSearchAnimalAdapter;
    private ArrayList<SearchItem> mSearchItemList;
    private ArrayList<SearchItem> mSearchHistoryList;
    private ArrayList<SearchItem> mSearchHotList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // Four columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        mSearchItemList = new ArrayList<>();
        mSearchHistoryList = new ArrayList<>();
        mSearchHotList = new ArrayList<>();
        // The adapter keeps this same list instance, so later adds become visible after
        // notifyDataSetChanged without handing over a new list.
        mSearchAnimalAdapter = new SearchAnimalAdapter(activity, mSearchItemList);
        recyclerView.setAdapter(mSearchAnimalAdapter);

        //初始化数据
        mSearchHotList.add(new SearchItem("华南虎", SearchAnimalAdapter.TYPE_SEARCH_HOT));
        mSearchHotList.add(new SearchItem("袋鼠", SearchAnimalAdapter.TYPE_SEARCH_HOT));
        mSearchHotList.add(new SearchItem("侏罗纪龙", SearchAnimalAdapter.TYPE_SEARCH_HOT));
        mSearchHotList.add(new SearchItem("玛瑙象", SearchAnimalAdapter.TYPE_SEARCH_HOT));
        mSearchHotList.add(new SearchItem("鱼龙", SearchAnimalAdapter.TYPE_SEARCH_HOT));
        mSearchHotList.add(new SearchItem("鸭嘴兽", SearchAnimalAdapter.TYPE_SEARCH_HOT));
        mSearchHotList.add(new SearchItem("猛犸", SearchAnimalAdapter.TYPE_SEARCH_HOT));
        mSearchHotList.add(new SearchItem("始祖鸟", SearchAnimalAdapter.TYPE_SEARCH_HOT));


        mSearchHistoryList.add(new SearchItem("鼯鼠", SearchAnimalAdapter.TYPE_SEARCH_HISTORY));
        mSearchHistoryList.add(new SearchItem("熊猫", SearchAnimalAdapter.TYPE_SEARCH_HISTORY));
        mSearchHistoryList.add(new SearchItem("浣熊", SearchAnimalAdapter.TYPE_SEARCH_HISTORY));
        mSearchHistoryList.add(new SearchItem("四不像", SearchAnimalAdapter.TYPE_SEARCH_HISTORY));


        // The final order is a header, eight hot items, a second header, four history items and
        // the clear action, 15 rows in all; the grid shows them in exactly this order.
        mSearchItemList.add(new SearchItem("热门搜索", SearchAnimalAdapter.TYPE_SEARCH_TYPE));
        mSearchItemList.addAll(mSearchHotList);
        mSearchAnimalAdapter.notifyDataSetChanged();

        mSearchItemList.add(new SearchItem("搜索记录", SearchAnimalAdapter.TYPE_SEARCH_TYPE));
        mSearchItemList.addAll(mSearchHistoryList);
        mSearchAnimalAdapter.notifyDataSetChanged();
        // The clear action takes its label from a string resource and always sits last, after
        // every history entry.
        mSearchItemList.add(new SearchItem(getString(R.string.clearHistory), SearchAnimalAdapter.TYPE_SEARCH_ACTION));
        mSearchAnimalAdapter.notifyDataSetChanged();
    }

    @Event(value = R.id.srl_searchAnimal, type = SwipeRefreshLayout.OnRefreshListener.class)
    private void onRefresh() {
        // Nothing is reloaded; the spinner is simply stopped straight away.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Event(R.id.iv_backup)
    private void onClick(View view) {
        finish();
    }
}
