/*
 * Shows VIP packages, one row per VipSet with its name and price. A tap on a row goes to the
 * listener given to the constructor or set later through setInterfForVipset. The holder keeps the
 * bound position and package, so the click handler can act without a lookup through the adapter.
 */
package zoo.cswl.com.zoo.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.bean.VipSet;
import zoo.cswl.com.zoo.utils.ToastUtils;

public class VipSetAdapter extends RecyclerView.Adapter<VipSetAdapter.VipHolder> {

    private Context mContext;
    private ArrayList<VipSet> mVipSetList;
    /**
     * This may be null, and then a tap only shows the toast.
     */
    private InterfForVipset mInterfVipset;

    public VipSetAdapter(Context context, ArrayList<VipSet> vipSets, InterfForVipset interfVipset) {
        this.mContext = context;
        mVipSetList = vipSets;
        mInterfVipset = interfVipset;
    }

    @NonNull
    @Override
    public VipHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_member_vipset, parent, false);
        return new VipHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull VipHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return mVipSetList == null ? 0 : mVipSetList.size();
    }

    public void setInterfForVipset(InterfForVipset interfVipset) {
        mInterfVipset = interfVipset;
    }

    class VipHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.tv_vipSet_name)
        private TextView tvName;
        @ViewInject(R.id.tv_vipSet_monney)
        private TextView tvMoney;
        private int posision;
        private VipSet vipSet;


        public VipHolder(@NonNull View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }

        public void bindData(int position) {
            posision = position;
            vipSet = mVipSetList.get(position);
            tvName.setText(vipSet.getName());
            // The price is formatted as an integer after a yuan sign; for example, 30 is shown as
            // "￥30", and %d needs an integral money value.
            tvMoney.setText(String.format(Locale.getDefault(), "￥%d", vipSet.getMoney()));
        }

        @Event(value = R.id.ll_item_vipSet_container)
        private void onClick(View view) {
            // The toast names the package stored at bind time.
            ToastUtils.show(mContext, String.format(Locale.getDefault(), "购买VIP套餐：%s", vipSet.getName()));
            if (mInterfVipset != null) {
                // The listener gets the list entry at the position stored at bind, which is the
                // bound package as long as the list has not changed since the bind.
                mInterfVipset.buyVipSet(mVipSetList.get(posision));
            }
        }
    }

    /**
     * Receives the package the user tapped, after the toast is shown.
     */
    public interface InterfForVipset {
        void buyVipSet(VipSet vipSet);
    }
}
