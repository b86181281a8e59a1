/*
 * Shows the user's works in a two-column grid and supports deleting several at once through a
 * checkbox that toggles edit mode. mMyWorkList is the same list the adapter reads, so every change
 * to it must be followed by an adapter notify. Checking the box switches the labels and turns on
 * edit mode. Unchecking it shows a confirm dialog whose confirm button removes the adapter's
 * selected items from the list. Pull to refresh only stops the spinner.
 */
package zoo.cswl.com.zoo.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.adapter.MyWorksAdapter;
import zoo.cswl.com.zoo.base.BaseActivity;
import zoo.cswl.com.zoo.bean.MyWork;
import zoo.cswl.com.zoo.window.ZooDialog;

/**
 * 我的作品界面
 */

@ContentView(R.layout.activity_myworks)
public class MyWorksActivity extends BaseActivity {

    @ViewInject(R.id.recyc_myWorks)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.srl_myWorks)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.checkbox_myWorks_multiSelect)
    private CheckBox checkBoxEdit; //多选框按钮
    @ViewInject(R.id.tv_myWorks_title)
    private TextView tvTitle; //标题

    /**
     * The same instance is handed to MyWorksAdapter, so adding or removing here changes what the
     * grid shows.
     */
    private ArrayList<MyWork> mMyWorkList;
    private MyWorksAdapter myWorksAdapter;
    /**
     * Built on the first uncheck and reused afterwards, with the same listener.
     */
    private ZooDialog zooDialog; //删除弹窗提示

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {


        mMyWorkList = new ArrayList<>();
        myWorksAdapter = new MyWorksAdapter(activity, mMyWorkList);
        mRecyclerView.setAdapter(myWorksAdapter);
        // Two columns per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));

        // Six fixed entries, each with a date string and a time string, followed by one full
        // notify.
        mMyWorkList.add(new MyWork("2017-11-23", "02:34:18"));
        mMyWorkList.add(new MyWork("2017-12-23", "12:34:32"));
        mMyWorkList.add(new MyWork("2018-01-23", "22:34:54"));
        mMyWorkList.add(new MyWork("2018-01-23", "08:24:56"));
        mMyWorkList.add(new MyWork("2018-10-23", "09:34:36"));
        mMyWorkList.add(new MyWork("2018-11-23", "10:57:52"));
        myWorksAdapter.notifyDataSetChanged();

    }

    /**
     * Only clears the refreshing state; the list is not reloaded.
     */
    @Event(value = R.id.srl_myWorks, type = SwipeRefreshLayout.OnRefreshListener.class)
    private void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Event(value = {R.id.iv_back})
    private void onClick(View view) {

        switch (view.getId()) {

            case R.id.iv_back:
                //返回
                finish();
                break;
        }
    }

    @Event(value = R.id.checkbox_myWorks_multiSelect, type = CompoundButton.OnCheckedChangeListener.class)
    private void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
        // Checked means selecting: the title and the checkbox label switch to selection text.
        if (isChecked) {
            tvTitle.setText("选择作品");
            checkBoxEdit.setText("删除");
        } else {
            //删除选中项
            if (zooDialog == null) {
                // The dialog text and listener are set once here, not on every show.
                zooDialog = new ZooDialog(activity);
                zooDialog.setContentString("确定删除这些作品？");
                zooDialog.setCancelString("取消");
                zooDialog.setConfirmString("删除");
                zooDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        switch (v.getId()) {
                            // Only confirm deletes. Any other id, such as the cancel button, falls
                            // through to the shared dismiss and label reset below.
                            case R.id.tv_window_attention_confirm:

                                //获取选中的多个选项
                                for (MyWork mw : myWorksAdapter.getSelectedset()) {
                                    // The index is looked up before removal, in the list as it
                                    // currently is, so notifyItemRemoved gets the position the
                                    // item held at that moment.
                                    int pos = mMyWorkList.indexOf(mw);

                                    mMyWorkList.remove(mw);
                                    myWorksAdapter.notifyItemRemoved(pos);
                                }
                                //防止下次多次选中
                                myWorksAdapter.getSelectedset().clear();

                                break;
                        }

                        //视图
                        zooDialog.dismiss();
                        // Restores the title and the checkbox label after either button.
                        tvTitle.setText(getResources().getText(R.string.myWorks));
                        checkBoxEdit.setText(getResources().getText(R.string.edit));

                    }
                });
            }
            zooDialog.show();
        }

        // Runs for both states, so unchecking turns edit mode off as soon as the dialog is shown
        // rather than when it is answered. The full notify redraws every item for the new mode.
        myWorksAdapter.setEditMode(isChecked);
        myWorksAdapter.notifyDataSetChanged();

    }

}
