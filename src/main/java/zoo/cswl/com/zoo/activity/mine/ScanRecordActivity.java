/*
 * Lists scan records in a two-column grid, loaded by a GET request to the scan-record endpoint.
 * getScanRecords first appends ten fixed local records. Then, on a response whose state is "ok",
 * it parses data.rows into ScanRecord beans and appends them, so the fixed records always come
 * first. onRefresh clears the shared list and calls getScanRecords again. The spinner is turned on
 * before the request and off in onFinished.
 */
package zoo.cswl.com.zoo.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.adapter.ScanRecordAdapter;
import zoo.cswl.com.zoo.base.BaseActivity;
import zoo.cswl.com.zoo.bean.ScanRecord;
import zoo.cswl.com.zoo.consts.Constant;

@ContentView(R.layout.activity_scan_record)
public class ScanRecordActivity extends BaseActivity {

    @ViewInject(R.id.recyc_scanRecord)
    private RecyclerView recyclerView;
    @ViewInject(R.id.srl_scanRecord)
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shared with ScanRecordAdapter. Every change is followed by a notify so the grid matches it.
     */
    private ArrayList<ScanRecord> mRecordList;
    private ScanRecordAdapter mRecordAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getScanRecords();
    }

    private void initViews() {
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        mRecordList = new ArrayList<>();
        mRecordAdapter = new ScanRecordAdapter(activity, mRecordList);
        recyclerView.setAdapter(mRecordAdapter);
    }

    private void getScanRecords() {

        RequestParams reqParams = new RequestParams(Constant.SCAN_RECOD);
        // Sent as query parameters, with app set to "sx" and an empty sessionid.
        reqParams.addParameter("app", "sx");
        reqParams.addParameter("sessionid", "");
        //开启刷新状态
        swipeRefreshLayout.setRefreshing(true);

        //模拟数据
        for (int i = 10; i > 0; i--) {
            // This loop runs on every call, counting i from 10 down to 1. So each load, including
            // each refresh, adds ten records with fixed url text and date ahead of the server
            // rows.
            ScanRecord record = new ScanRecord();
            record.setUrl("扫描记录");
            record.setTime("2018-12-23");
            mRecordList.add(record);
        }
        x.http().get(reqParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // An empty body is ignored; onFinished still stops the spinner.
                if (!TextUtils.isEmpty(result)) {
                    try {

                        JSONObject response = new JSONObject(result);
                        String state = response.optString("state");
                        // Only state "ok" is used. Any other state, a missing data object or a
                        // missing or empty rows array adds nothing.
                        if ("ok".equals(state)) {
                            JSONObject data = response.optJSONObject("data");
                            if (data != null) {
                                JSONArray rows = data.optJSONArray("rows");

                                if (rows != null) {
                                    if (rows.length() > 0) {
                                        List<ScanRecord> records = new ArrayList<>();

                                        for (int i = 0; i < rows.length(); i++) {
                                            Object item = rows.opt(i);
                                            if (item != null) {
                                                JSONObject row = (JSONObject) item;
                                                // The opt getters return defaults for missing keys:
                                                // an empty string for uid, time and url, and 0 for
                                                // version. A row without these keys still yields a
                                                // record.
                                                String uid = row.optString("uid");
                                                String time = row.optString("time");
                                                String url = row.optString("url");
                                                int version = row.optInt("version");

                                                ScanRecord recordbean = new ScanRecord();
                                                recordbean.setUid(uid);
                                                recordbean.setTime(time);
                                                recordbean.setUrl(url);
                                                recordbean.setVersion(version);

                                                records.add(recordbean);
                                            }
                                        }
                                        // Rows are gathered in a local list and appended in one
                                        // step with a single full notify. This runs only when at
                                        // least one row was present.
                                        mRecordList.addAll(records);
                                        mRecordAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }

                    } catch (JSONException e) {
                        // A parse error is only printed. Records appended before the error, such
                        // as the ten fixed ones, stay in the list.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Stops the spinner after success, error or cancel.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Event(value = R.id.iv_back)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Clearing before fetching keeps the fixed records and earlier server rows from being added a
     * second time.
     */
    @Event(value = R.id.srl_scanRecord, type = SwipeRefreshLayout.OnRefreshListener.class)
    private void onRefresh() {
        mRecordList.clear();
        mRecordAdapter.notifyDataSetChanged();
        getScanRecords();
    }

}
