/*
 * Shows membership status and a list of VIP plans, and opens a payment-method popup when a plan is
 * chosen. initViews fills in the name, the status and a fixed list of five VipSet entries. It
 * hands the list to VipSetAdapter with this activity as listener, so plan taps come back through
 * buyVipSet. The popup is created on first use and reused. The window is dimmed while the popup
 * shows and restored when it is dismissed.
 */
package zoo.cswl.com.zoo.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.adapter.VipSetAdapter;
import zoo.cswl.com.zoo.base.BaseActivity;
import zoo.cswl.com.zoo.bean.VipSet;
import zoo.cswl.com.zoo.window.PayMethodWindow;

@ContentView(R.layout.activity_member)
public class MemeberActivity extends BaseActivity implements VipSetAdapter.InterfForVipset {
    // TODO: 进度条没写, 检测是否会员没写, 获取套餐没写

    @ViewInject(R.id.tv_member_state)
    private TextView mTvMemeberState;
    @ViewInject(R.id.tv_member_name)
    private TextView mTvName;
    @ViewInject(R.id.recyc_member_vipSets)
    private RecyclerView recyclerview;

    private VipSetAdapter mAdapter;
    private PayMethodWindow mPayMethodWindow;
    private ArrayList<VipSet> mVipSetList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    private void initViews() {
        mVipSetList = new ArrayList<>();

        mTvName.setText("我是一只喵");
        mTvMemeberState.setText("有效期至：2019-09-09（剩余一次）");
        // 暂用假的，后续通通从服务器获取
        mVipSetList.add(new VipSet("扫一次", 1));
        mVipSetList.add(new VipSet("全天玩", 5));
        mVipSetList.add(new VipSet("玩一周", 30));
        mVipSetList.add(new VipSet("整月玩", 55));
        mVipSetList.add(new VipSet("嗨全年", 365));
        // Passing this activity as the InterfForVipset listener is what routes adapter clicks to
        // buyVipSet.
        mAdapter = new VipSetAdapter(activity, mVipSetList, this);
        recyclerview.setLayoutManager(new LinearLayoutManager(activity));
        recyclerview.setAdapter(mAdapter);

    }

    @Event(R.id.iv_back)
    private void onClick(View view){
        switch (view.getId()){
            case R.id.iv_back: finish();break;

            default:break;
        }
    }

    @Override
    public void buyVipSet(VipSet vipSet) {
        if (mPayMethodWindow == null) {
            mPayMethodWindow = new PayMethodWindow(activity);
            mPayMethodWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    darkenBackground(1.0f);
                }
            });
        }
        // Anchored to the decor view at the bottom of the screen with no x or y offset.
        mPayMethodWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        darkenBackground(0.5f);
        // TODO: 选中的套餐对象可以用一个属性保存来，后面支付的时候需要用到
    }
    /**
     * Sets the whole activity window's alpha, from 1.0 opaque to 0.5 half transparent, and adds
     * FLAG_DIM_BEHIND. setAttributes is what applies the changed alpha.
     */
    private void darkenBackground(Float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // 控制窗口透明度
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }
}
