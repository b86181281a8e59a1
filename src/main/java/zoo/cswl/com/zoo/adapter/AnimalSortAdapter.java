/*
 * Lists animal categories in an AdapterView, one row per AnimalCategory. Row views are reused
 * through a SortHolder stored in their tag. All rows share one selection index. A click updates
 * that index, tells the optional listener and refreshes the list, so exactly one row's RadioButton
 * is checked. Long names are split over two text views.
 */
package zoo.cswl.com.zoo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.bean.AnimalCategory;

/**
 * 动物分类页面列表
 */
public class AnimalSortAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<AnimalCategory> mSortList;

    public AnimalSortAdapter(Context context, List<AnimalCategory> sortList) {
        this.mContext = context;
        this.mSortList = sortList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem still indexes the list directly.
        return mSortList == null ? 0 : mSortList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSortList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers must work from positions, not ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SortHolder holder;
        // A new row is inflated and given a holder only when there is nothing to reuse. A recycled
        // row brings back its holder through the tag, which avoids repeated view injection.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_animal_sort, null);

            holder = new SortHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (SortHolder) convertView.getTag();
        }

        holder.bindData(position);
        return convertView;
    }

    /**
     * Starts at 0, so the first row is checked before any click.
     */
    private int mPositionSelected;
    private OnSortChangeListener onSortChangeListener;

    public void setOnSortChangeListener(OnSortChangeListener onSortChangeListener) {
        this.onSortChangeListener = onSortChangeListener;
    }

    public interface OnSortChangeListener {
        void onSortChange(View v, int position);
    }


    private class SortHolder {
        private final View itemView;

        @ViewInject(R.id.tv_item_animalSortName)
        private RadioButton animnalName;

        @ViewInject(R.id.tv_item_animalSortName2)
        private TextView animnalName2;

        private String sortInfo;
        private int sortIndex;

        public SortHolder(View convertView) {
            // 找到根视图，动态按钮的选择判断需要，绑定视图
            x.view().inject(this, convertView);
            this.itemView = convertView;
        }

        /**
         * Example: a 7-character name shows its first 4 characters in the RadioButton and the
         * remaining 3 in the second text view. A name of 4 or fewer characters hides the second
         * view.
         */
        public void bindData(int pos) {
            sortIndex = pos;
            sortInfo = mSortList.get(pos).getName();
            if (sortInfo.length() <= 4) {
                animnalName.setText(sortInfo);
                animnalName2.setVisibility(View.GONE);
            } else {
                String part1 = sortInfo.substring(0, 4);

                animnalName.setText(part1);
                animnalName2.setVisibility(View.VISIBLE);

                String part2 = sortInfo.substring(4);
                animnalName2.setText(part2);
            }

            // 动态按钮的选择效果
            if (mPositionSelected == pos) {
                animnalName.setChecked(true);
            } else {
                animnalName.setChecked(false);
            }
        }

        // 点击事件
        @Event(R.id.rb_item_animalSortName)
        private void onClick(View v) {
            // The holder is taken from the clicked view's tag, and its sortIndex becomes the
            // shared selection.
            SortHolder holder = (SortHolder) v.getTag();

            mPositionSelected = holder.sortIndex;
            // 接口
            if (onSortChangeListener != null) {
                // The listener is called before the refresh, receiving the clicked view and the
                // new index.
                onSortChangeListener.onSortChange(v,mPositionSelected);
            }
            //更新数据
            notifyDataSetChanged();
        }
    }
}
