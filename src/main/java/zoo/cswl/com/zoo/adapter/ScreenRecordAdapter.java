/*
 * Lists screen recordings, and each row shows a recording's name, its length in seconds and a
 * video player loaded with its file and thumbnail. A delete tap opens a confirm dialog. Confirming
 * deletes the file from storage, removes the bean from the shared list and tells the RecyclerView
 * which row went. The adapter creates the dialog once and reuses it, replacing its listener, title
 * and text each time it opens.
 */
package zoo.cswl.com.zoo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.bean.VideoBean;
import zoo.cswl.com.zoo.utils.ToastUtils;
import zoo.cswl.com.zoo.window.ZooDialog;

public class ScreenRecordAdapter extends RecyclerView.Adapter<ScreenRecordAdapter.RecordHolder> {
    public static final String TAG = ScreenRecordAdapter.class.getName();
    private List<VideoBean> mRecordList;
    private Context mContext;

    public ScreenRecordAdapter(Context context, List<VideoBean> recordList) {
        this.mRecordList = recordList;
        mContext = context;
    }

    @Override
    public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_screenrecord, parent, false);
        return new RecordHolder(view);
    }

    @Override
    public void onBindViewHolder(RecordHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mRecordList == null ? 0 : mRecordList.size();
    }

    class RecordHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.tv_item_screenRecord_name)
        TextView tvName;
        @ViewInject(R.id.tv_item_screenRecord_length)
        TextView tvLength;
        @ViewInject(R.id.jzv_item_scrrenRecord_thumb)
        JZVideoPlayerStandard jzv;

        /**
         * The bean last bound, so a delete tap acts on the item this row shows now.
         */
        private VideoBean videoBean;

        public RecordHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }

        public void bind(int position) {
            videoBean = mRecordList.get(position);
            tvName.setText(videoBean.getName());
            // %d needs an integral total time; for example, 12 is shown as "12s", using the
            // default locale's digits.
            tvLength.setText(String.format(Locale.getDefault(), "%ds", videoBean.getTotalTime()));

            // The player gets the file path, the normal (not fullscreen) window mode and an empty
            // title.
            jzv.setUp(videoBean.getAbsolutePath(), JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
            // The thumbnail file is decoded on every bind; decodeFile returns null when it cannot
            // decode the file, and passing null clears the image left from the row's previous
            // item.
            Bitmap bitmap = BitmapFactory.decodeFile(videoBean.getThumbnailPath());
            jzv.thumbImageView.setImageBitmap(bitmap);
        }

        /*===========================================================================================
         * 视图点击
         *===========================================================================================*/
        @Event({R.id.iv_item_screenRecord_delete, R.id.iv_item_screenRecord_more})
        private void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_item_screenRecord_delete:
                    showDeleteDialog(videoBean);
                    break;
                case R.id.iv_item_screenRecord_more:
                    break;
            }
        }
    }

    /*===========================================================================================
     * 删除窗口
    *===========================================================================================*/
    private ZooDialog deleteDialog;

    private void showDeleteDialog(final VideoBean bean) {
        // Created on first use and then kept, so later calls only refresh its listener and its
        // texts.
        if (deleteDialog == null) {
            deleteDialog = new ZooDialog(mContext);
            deleteDialog.setConfirmString("删除");
        }
        // Each opening sets a new listener that captures this bean and replaces the one from the
        // last opening.
        deleteDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is found when a button is clicked, not when the dialog opens, so it is
                // the bean's current place; the lookup depends on VideoBean's equals.
                int position = mRecordList.indexOf(bean);
                switch (v.getId()) {
                    case R.id.tv_window_attention_confirm:
                        // The result of deleting the file is ignored, so the row leaves the list
                        // even if the file stays.
                        File file = new File(bean.getAbsolutePath());
                        if (file.exists()) {
                            //noinspection ResultOfMethodCallIgnored
                            file.delete();
                        }
                        mRecordList.remove(bean);
                        // The index must be taken before the removal; for example, for a bean at
                        // index 2, remove drops it and notifyItemRemoved(2) shifts the rows below
                        // it up.
                        notifyItemRemoved(position);
                        break;
                }
                // This runs for every button, so a non-confirm click also logs, shows the toast
                // with the index and closes the dialog.
                Log.e(TAG, "onClick: " + bean.getName());
                ToastUtils.show(mContext, bean.getName() + "  pos:" + position);
                deleteDialog.dismiss();
            }
        });
        deleteDialog.setTitleString("删除录屏" + bean.getName());
        deleteDialog.setContentString(String.format("确定要删除‘%s’吗？", bean.getName()));
        deleteDialog.show();
    }

}
