/*
 * Shows a zoo map chosen from a spinner. onViewCreated fills two parallel lists, display names and
 * map paths at matching indexes, and builds shared image options before initViews wires the
 * spinner, so that each selection loads the map at the same index. loadMap hands the path to
 * xUtils image binding, and on success updateImageView sets a minimum width that keeps the map's
 * aspect ratio at the height DensityUtil returns.
 */
package zoo.cswl.com.zoo.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.base.BaseFragment;
import zoo.cswl.com.zoo.utils.DensityUtil;

/**
 * 动物园栏目
 */
@ContentView(R.layout.fragment_garden)
public class GardenFragment extends BaseFragment {

    public static final String TAG = GardenFragment.class.getSimpleName();
    @ViewInject(R.id.spinner_switchZoo)
    Spinner          spinner;
    /**
     * Index-aligned with mZooMapList: entry i names the zoo whose map is entry i there. Both lists
     * must keep the same length and order, or a selection loads the wrong map or goes out of
     * range.
     */
    ArrayList<String> mZooList    = new ArrayList<>();
    ArrayList<String> mZooMapList = new ArrayList<>();
    @ViewInject(R.id.iv_map)
    ImageView        ivMap;
    /**
     * Built once in onViewCreated and reused by every loadMap call; it shows the logo while
     * loading and fades the image in.
     */
    private ImageOptions imageOptions;

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        imageOptions = new ImageOptions.Builder().setLoadingDrawableId(
                R.mipmap.logo)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setFadeIn(true)
                .build();
        //初始化地图列表信息
        //TODO 图片+文字区分地名信息
        //TODO 跳转地图切换界面
        String[] zooNames = new String[]{"石家庄", "北京"};
        mZooList.addAll(Arrays.asList(zooNames));
        String[] maps = new String[]{"assets://map/zoo_sjz.png", "assets://map/zoo_bj.jpg"};
        mZooMapList.addAll(Arrays.asList(maps));
        // Runs after both lists are filled, because the adapter and the listener read them.
        initViews();
    }

    private void initViews() {
        spinner.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mZooList.size();
            }

            @Override
            public Object getItem(int position) {
                // Returns the position itself rather than the name, and getItemId below always
                // returns 0.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Inflates only when there is no recycled view; a recycled row just gets its text
                // replaced.
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity)
                            .inflate(R.layout.item_search_hot, parent, false);
                }
                //TODO 此textView 全市折叠后会被当成字符之间有间隙。暂时不做处理，直接使用
                TextView name = (TextView) convertView.findViewById(R.id.tv_searchItem_name);
                name.setText(mZooList.get(position));
                return convertView;
            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position indexes mZooMapList directly, which relies on the two lists
                // staying aligned.
                loadMap(mZooMapList.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //默认记载第一个城市的
        loadMap("assets://map/zoo_sjz.png");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //加载、设置地图
    private void loadMap(String url) {
        //TODO 保存记住地图更新信息，设置最大最小缩放限制
        x.image().bind(ivMap, url, imageOptions, new Callback
                .CommonCallback<Drawable>() {

            @Override
            public void onSuccess(Drawable result) {
                // The drawable goes to updateImageView, which sets it on the view itself after
                // adjusting the width.
                updateImageView(result);
                String format = String.format("宽：高=%d:%d", result.getIntrinsicWidth(), result
                        .getIntrinsicHeight());
                Log.d(TAG, "onSuccess: " + format);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed load is only logged; the view keeps whatever the loading options put
                // there.
                Log.e(TAG, "onError: 图片加载失败", ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.e(TAG, "onError: 图片加载取消", cex);
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "onfinish: 图片加载结束");
            }
        });
    }

    //指定ImageView的等比缩放的最小宽度
    private void updateImageView(Drawable result) {
        int intrinsicWidth = result.getIntrinsicWidth();
        int intrinsicHeight = result.getIntrinsicHeight();
        float ivHeight = DensityUtil.getHeightInPx(activity);
        // Scales the width by the same factor as the height. For example, a 2000×1000 map with a
        // height of 1080 gives 2000 × 1080 / 1000 = 2160. Because ivHeight is a float, the product
        // is computed in float before the division, and the cast only truncates the final result.
        int ivWidth = (int) (intrinsicWidth * ivHeight / intrinsicHeight);
        ivMap.setMinimumWidth(ivWidth);
        ivMap.setImageDrawable(result);
    }
}
