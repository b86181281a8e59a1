/*
 * Shows scan records in a RecyclerView, one row per record, with the record's URL as its name and
 * its time as its date. The adapter keeps the list passed to the constructor, and a null list
 * gives zero rows. Each holder gets its views by xUtils injection in its constructor and has its
 * text set again on every bind, because holders are reused.
 */
package zoo.cswl.com.zoo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.bean.ScanRecord;

public class ScanRecordAdapter extends RecyclerView.Adapter<ScanRecordAdapter.RecordHolder> {

    private List<ScanRecord> mRecordList;
    private Context mContext;

    public ScanRecordAdapter(Context context, List<ScanRecord> recordList) {
        this.mRecordList = recordList;
        mContext = context;
    }

    @Override
    public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_scanrecord, parent, false);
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

        @ViewInject(R.id.tv_item_scanRecord_name)
        TextView tvName;
        @ViewInject(R.id.tv_item_scanRecord_date)
        TextView tvDate;
        private int position;

        public RecordHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }

        /**
         * Reads the record at the position RecyclerView passes in and keeps that position in the
         * holder, so the list must still contain that index when the bind happens.
         */
        public void bind(int position) {
            this.position = position;
            ScanRecord scanRecord = mRecordList.get(position);
            // The URL is shown in the name view and the time in the date view.
            tvName.setText(scanRecord.getUrl());
            tvDate.setText(scanRecord.getTime());
        }

        /*===========================================================================================
         * 视图点击
         *===========================================================================================*/
        @Event({R.id.iv_item_screenRecord_delete, R.id.iv_item_screenRecord_more})
        private void onClick(View view) {
            switch (view.getId()) {
            }
        }
    }
}
