/*
 * Lists screen recordings saved as .mp4 files in the app's external "video" directory, one per
 * row. initViews calls getRecordList once, and it adds a VideoBean for each video file, with a
 * thumbnail path built from the video path. The scan runs on the calling thread, so the refresh
 * indicator is switched on and off around it within the same call. Pull to refresh only stops the
 * spinner and does not rescan.
 */
package zoo.cswl.com.zoo.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.adapter.ScreenRecordAdapter;
import zoo.cswl.com.zoo.base.BaseActivity;
import zoo.cswl.com.zoo.bean.VideoBean;
import zoo.cswl.com.zoo.widget.WrappedLinearLayoutManager;

/**
 * 屏幕录制界面
 */

@ContentView(R.layout.activity_screen_record)
public class ScreenRecordActivity extends BaseActivity {

    @ViewInject(R.id.recyc_screenRecord)
    private RecyclerView recyclerView;
    @ViewInject(R.id.srl_screenRecord)
    private SwipeRefreshLayout swipeRefreshLayout;
    private ScreenRecordAdapter mScreenRecordAdapter;
    /**
     * Shared with ScreenRecordAdapter, which is told about each insert.
     */
    private List<VideoBean> mRecordList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        recyclerView.setLayoutManager(new WrappedLinearLayoutManager(activity));
        mRecordList = new ArrayList<VideoBean>();
        mScreenRecordAdapter = new ScreenRecordAdapter(activity, mRecordList);

        recyclerView.setAdapter(mScreenRecordAdapter);
        //开启刷新
        swipeRefreshLayout.setRefreshing(true);

        getRecordList();

        // getRecordList has already returned with the whole directory read, so the spinner is
        // cleared at once.
        swipeRefreshLayout.setRefreshing(false);
    }

    private void getRecordList() {
        // Only the direct children of the directory are read; subdirectories are not searched.
        File file = activity.getExternalFilesDir("video");
        if (file.exists() && file.isDirectory()) {
            File[] listFiles = file.listFiles();
            for (int i = 0; i < listFiles.length; i++) {

                File videoFile = listFiles[i];
                String name = videoFile.getName();
                // Only names ending in ".mp4" count, so the .png thumbnails and other files in the
                // same directory are skipped.
                if (name.endsWith(".mp4")) {
                    String absolutePath = videoFile.getAbsolutePath();
                    VideoBean videoBean = new VideoBean();
                    // Every ".mp4" in the full path is replaced. For example, /files/video/a.mp4
                    // gives /files/video/a.png, and a name like x.mp4.mp4 would give x.png.png.
                    String thubnailPath = absolutePath.replace(".mp4", ".png");
                    videoBean.setName(name);
                    videoBean.setAbsolutePath(absolutePath);
                    videoBean.setThumbnailPath(thubnailPath);

                    mRecordList.add(videoBean);
                    // Each insert is reported at the last index, which is the position the item
                    // was just appended at.
                    mScreenRecordAdapter.notifyItemInserted(mRecordList.size() - 1);
                }
            }
        }


    }

    @Event(value = R.id.iv_back)
    private void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Event(value = R.id.srl_screenRecord, type = SwipeRefreshLayout.OnRefreshListener.class)
    private void onRefresh() {
        // Only clears the refreshing state; the file list is not read again.
        swipeRefreshLayout.setRefreshing(false);
    }

}
