/*
 * Adapts a caller-owned ArrayList of Animal to a RecyclerView and reads that list on every bind,
 * never copying it. Each holder injects its views with xUtils and tags its item view with itself.
 * On bind it loads the thumbnail and an optional status image and sets the name. Clicking the info
 * area reads the holder's last bound Animal and opens AnimalDetailActivity with it as an extra.
 */
package zoo.cswl.com.zoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.activity.AnimalDetailActivity;
import zoo.cswl.com.zoo.base.BaseActivity;
import zoo.cswl.com.zoo.bean.Animal;
import zoo.cswl.com.zoo.utils.ToastUtils;

/**
 * 动物列表适配器
 */

public class AnimalAdapter extends RecyclerView.Adapter<AnimalAdapter.AnimalHolder> {

    private final BaseActivity mActivity;
    /**
     * 动物列表
     */
    private final ArrayList<Animal> mAnimalList;
    private ImageOptions options; //图片加载器属性

    // 动物状态 图片加载器属性
    private ImageOptions options_mark;

    public AnimalAdapter(BaseActivity mActivity,
                         ArrayList<Animal> animalList) {
        this.mActivity = mActivity;
        this.mAnimalList = animalList;

        options = new ImageOptions.Builder()
                .setFadeIn(true)
                .build();

        //动物图片
        ColorDrawable transparent = new ColorDrawable(Color.TRANSPARENT);
        // This build replaces the plain fade-in options above, and it is what thumbnails use.
        // Images are clipped to a circle and fade in. A transparent drawable shows while loading
        // and on failure, so recycled rows never show an old picture.
        options = new ImageOptions.Builder()
                .setFadeIn(true)//淡入
                .setCircular(true)//设置圆形
                .setFailureDrawable(transparent)//加载失败的图片
                .setLoadingDrawable(transparent)//加载中的时候显示的图片
                .build();
    }

    /**
     * 创建ViewHolder
     * 加载视图
     *
     */
    @Override
    public AnimalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_animal, null);
        return new AnimalHolder(view);
    }

    /**
     * 绑定在ViewHolder 上的数据
     */

    @Override
    public void onBindViewHolder(AnimalHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mAnimalList == null ? 0 : mAnimalList.size();
    }

    /**
     * 自定义ViewHolder
     * 在注解框架的辅助下，初始化视图控件
     */
    class AnimalHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.iv_item_animalMark)
        private ImageView animalMark;

        @ViewInject(R.id.tv_item_animalName)
        private TextView animalName;

        @ViewInject(R.id.iv_item_animalThumb)
        private ImageView animalThumb;

        private Animal animal;
        private int position;

        public AnimalHolder(View itemView) {
            super(itemView);
            // 初始化视图注解(创建ViewHolder时初始化好部分初始化视图)
            x.view().inject(this, itemView);

            // 设置标签，为了后面快速找到自己
            itemView.setTag(this);
        }

        /**
         * 根据位置加载对应信息
         *
         */
        public void bindData(int position) {
            // The holder keeps position and animal so the click handler can act on the row last
            // bound here.
            this.position = position;
            animal = mAnimalList.get(position);
            // 显示图片
            x.image().bind(animalThumb, animal.getIcon_url(), options);
            // 为空则不显示标签
            if (animal.getStatus().length() == 0) {
                animalMark.setVisibility(View.GONE);
            } else {
                animalMark.setVisibility(View.VISIBLE);
                x.image().bind(animalMark, animal.getStatus(), options_mark);
            }
            // 设置动物名
            animalName.setText(animal.getName());
        }

        /**
         * 单个条目的点击事件
         *
         */
        @Event(R.id.ll_item_animalInfo)
        private void onClk(View v) {
            Context context = v.getContext();
            // The clicked view's tag is cast to AnimalHolder. The constructor tags the item view
            // with its holder.
            AnimalHolder holder = (AnimalHolder) v.getTag();
            Animal animal = holder.animal;
            ToastUtils.show(context, String.format("进入%s动物详情", animal.getName()));
            Intent intent = new Intent(context, AnimalDetailActivity.class);
            intent.putExtra("Animal", animal);
            context.startActivity(intent);
        }
    }

}
