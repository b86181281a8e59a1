/*
 * Shows the user's works in a list, one row per MyWork with its date, its time and a checkbox, and
 * keeps a set of the works the user has selected. Each checkbox is tied to the set through
 * onCheckedChange, so ticking a row adds its work and unticking removes it. A tap on a row's face
 * image toggles the box, but only while edit mode is on. Callers switch edit mode with setEditMode
 * and read the selection through getSelectedset.
 */
package zoo.cswl.com.zoo.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.base.BaseActivity;
import zoo.cswl.com.zoo.bean.MyWork;

public class MyWorksAdapter extends RecyclerView.Adapter<MyWorksAdapter.MyWorkHolder> {
    /**
     * Selected works, shared by every row's checkbox and by the caller; membership depends on
     * MyWork's equals and hashCode.
     */
    private ArraySet<MyWork> mSelectedSet;
    private boolean isEditMode = false;
    private ArrayList<MyWork> mMyWorkList;
    private Context mActivity;

    public MyWorksAdapter(BaseActivity mActivity, ArrayList<MyWork> myWorkList) {
        this.mActivity = mActivity;
        mMyWorkList = myWorkList;
        mSelectedSet = new ArraySet<>();
    }

    @NonNull
    @Override
    public MyWorkHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mActivity).inflate(R.layout.item_mywork, parent, false);
        return new MyWorkHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyWorkHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return mMyWorkList == null ? 0 : mMyWorkList.size();
    }

    /**
     * Only stores the flag and rebinds no rows; the face click reads it each time it fires.
     */
    public void setEditMode(boolean isEdit) {
        isEditMode = isEdit;
    }

    /**
     * Returns the adapter's own set rather than a copy, so a caller that clears or edits it
     * changes which rows show as checked on their next bind.
     */
    public ArraySet<MyWork> getSelectedset() {
        return mSelectedSet;
    }


    class MyWorkHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.checkbox_item_myWork)
        CheckBox checkBox;
        @ViewInject(R.id.tv_item_myWork_time)
        TextView tvTime;
        @ViewInject(R.id.tv_item_myWork_date)
        TextView tvDate;

        public MyWorkHolder(@NonNull View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }

        public void bindData(int position) {
            tvDate.setText(mMyWorkList.get(position).getDate());
            tvTime.setText(mMyWorkList.get(position).getTime());
            // The checked state comes from the set and not from the view, because holders are
            // reused; if this changes the box, onCheckedChange runs and adds or removes this same
            // item, which leaves the set as it was.
            checkBox.setChecked(mSelectedSet.contains(mMyWorkList.get(position)));
        }

        /*===========================================================================================
         * 视图点击
         *===========================================================================================*/
        @Event(value = R.id.iv_item_myWork_face)
        private void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_item_myWork_face:
                    // Outside edit mode a face tap does nothing; in edit mode the toggle reaches
                    // the set through onCheckedChange.
                    if (isEditMode)
                        checkBox.setChecked(!checkBox.isChecked());
                    break;
            }
        }

        /*===========================================================================================
         * 多选
        *===========================================================================================*/
        @Event(value = R.id.checkbox_item_myWork, type = CompoundButton.OnCheckedChangeListener.class)
        private void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
            // Looks up the item by the holder's current adapter position, so the row matches its
            // item even after earlier rows move.
            if (isChecked) {
                mSelectedSet.add(mMyWorkList.get(getAdapterPosition()));
            } else {
                mSelectedSet.remove(mMyWorkList.get(getAdapterPosition()));
            }
        }

    }
}
