/*
 * Builds a mixed search screen from one list of items whose type value picks the row kind:
 * category headers, hot searches, history entries and action buttons. Each kind has its own layout
 * and holder subclass. All holders share the base holder's name text and the position it stores at
 * bind. When the list is attached to a grid, a hot search takes one span and every other kind
 * takes four. The click handlers show toasts built from the item's name.
 */
package zoo.cswl.com.zoo.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.bean.SearchItem;
import zoo.cswl.com.zoo.utils.ToastUtils;

public class SearchAnimalAdapter extends RecyclerView.Adapter<SearchAnimalAdapter.SearchHolder> {
    /**
     * These are the values returned by SearchItem.getType; they pick both the layout and the span
     * size.
     */
    public static final int TYPE_SEARCH_TYPE = 0;
    public static final int TYPE_SEARCH_HOT = 1;
    public static final int TYPE_SEARCH_HISTORY = 2;
    public static final int TYPE_SEARCH_ACTION = 3;
    private final Context mContext;
    private ArrayList<SearchItem> mSearchItemList;

    public SearchAnimalAdapter(Context context, ArrayList<SearchItem> searchItems) {
        mContext = context;
        mSearchItemList = searchItems;
    }

    @NonNull
    @Override
    public SearchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SearchHolder holder = null;
        // Only the four TYPE_ constants create a holder; for any other view type, holder stays
        // null.
        switch (viewType) {
            case TYPE_SEARCH_TYPE:
                holder = new SearchTypeHolder(LayoutInflater.from(mContext).inflate(R.layout.item_search_type, parent, false));
                break;
            case TYPE_SEARCH_HOT:
                holder = new HotSearchHolder(LayoutInflater.from(mContext).inflate(R.layout.item_search_hot, parent, false));
                break;
            case TYPE_SEARCH_HISTORY:
                holder = new SearchHistoryHolder(LayoutInflater.from(mContext).inflate(R.layout.item_search_history, parent, false));
                break;
            case TYPE_SEARCH_ACTION:
                holder = new SearchActionHolder(LayoutInflater.from(mContext).inflate(R.layout.item_search_btn_clear, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SearchHolder holder, int position) {
        holder.bindData(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's own type value, so it must be one of the TYPE_ constants for
        // onCreateViewHolder to build a row.
        return mSearchItemList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mSearchItemList == null ? 0 : mSearchItemList.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Span sizes are set only for a GridLayoutManager, and other layout managers keep their
        // own sizing. The lookup reads the view type each time it is asked, so it follows later
        // changes to the list.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int result = 1;
                    switch (getItemViewType(position)) {
                        case TYPE_SEARCH_TYPE:
                        case TYPE_SEARCH_HISTORY:
                        case TYPE_SEARCH_ACTION:
                            // For example, with a span count of 4, one of these items fills a
                            // whole line while four hot items share one.
                            result = 4;
                            break;
                        case TYPE_SEARCH_HOT:
                            result = 1;
                            break;
                    }
                    return result;
                }
            });
        }
    }


    /*==============================================================================================
     * Holder
    *==============================================================================================*/
    class SearchHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_searchItem_name)
        TextView tvKeyWord;
        int mPosition;
        /**
         * Set by subclasses but never read.
         */
        View holderView;

        public SearchHolder(@NonNull View itemView) {
            super(itemView);
            // xUtils injects using the subclass instance, so the @Event click handlers declared in
            // the subclasses are bound here as well.
            x.view().inject(this, itemView);
        }

        public void bindData(SearchHolder holder, int position) {
            // The click handlers read the item at this stored position, so they act on whatever is
            // at that index when the tap happens.
            mPosition = position;

            tvKeyWord.setText(mSearchItemList.get(position).getName());
        }
    }

    /*==============================================================================================
     * 热搜
    *==============================================================================================*/
    class HotSearchHolder extends SearchHolder {

        public HotSearchHolder(@NonNull View itemView) {
            super(itemView);
            holderView = itemView;
        }

        /*===========================================================================================
        * 视图点击
        *===========================================================================================*/
        @Event(value = R.id.tv_searchItem_name)
        private void onClick(View view) {
            // A hot search tap shows the same message as a tap on a history entry's name.
            ToastUtils.show(mContext, "搜索：" + mSearchItemList.get(mPosition).getName());
        }
    }

    /*==============================================================================================
     * 搜索历史
    *==============================================================================================*/
    class SearchHistoryHolder extends SearchHolder {

        public SearchHistoryHolder(@NonNull View itemView) {
            super(itemView);
            holderView = itemView;
        }

        /*===========================================================================================
        * 视图点击
        *===========================================================================================*/
        @Event(value = {R.id.iv_searchItem_delete, R.id.tv_searchItem_name})
        private void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_searchItem_delete:
                    // The delete icon and the name of a history entry each show their own toast
                    // for the same item.
                    ToastUtils.show(mContext, "删除搜索历史：" + mSearchItemList.get(mPosition).getName());
                    break;
                case R.id.tv_searchItem_name:
                    ToastUtils.show(mContext, "搜索：" + mSearchItemList.get(mPosition).getName());
                    break;
            }
        }
    }

    /*==============================================================================================
    * 搜索分类
   *==============================================================================================*/
    private class SearchTypeHolder extends SearchHolder {
        /**
         * Category headers get no click handler, only the name text.
         */
        public SearchTypeHolder(View view) {
            super(view);
            holderView = view;
        }
    }

    /*==============================================================================================
    * 清除搜索框/清除所有历史
   *==============================================================================================*/
    class SearchActionHolder extends SearchHolder {

        public SearchActionHolder(@NonNull View itemView) {
            super(itemView);
            holderView = itemView;
        }

        /*===========================================================================================
        * 视图点击
        *===========================================================================================*/
        @Event(value = R.id.tv_searchItem_name)
        private void onClick(View view) {
            // An action row shows just its name, with no prefix.
            ToastUtils.show(mContext, "" + mSearchItemList.get(mPosition).getName());
        }
    }

}
