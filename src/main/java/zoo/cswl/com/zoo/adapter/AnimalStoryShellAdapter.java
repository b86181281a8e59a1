/*
 * Shows story covers as rows of five images, where each element of the outer list is one row. The
 * row's size becomes its view type. Each holder injects five ImageViews and loads the row's cover
 * images, up to five, with rounded, stretched, fade-in options. A tap maps the image's id to an
 * index in the row, reads that story's sid and opens StoryDetailActivity with it. The holder
 * remembers the position it last bound so the click reads the same row.
 */
package zoo.cswl.com.zoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.activity.discover.StoryDetailActivity;
import zoo.cswl.com.zoo.bean.StoryShell;
import zoo.cswl.com.zoo.utils.DensityUtil;

public class AnimalStoryShellAdapter extends RecyclerView.Adapter<AnimalStoryShellAdapter.StoryHolder> {
    private final List<List<StoryShell>> shellArrayList;
    private Context context;
    private ImageOptions imgOptions;

    public AnimalStoryShellAdapter(Context context, List<List<StoryShell>> shellList) {
        this.shellArrayList = shellList;
        this.context = context;
        // The corner radius of 5 dp is converted to pixels for this screen's density. FIT_XY
        // stretches each cover to fill its view.
        imgOptions = new ImageOptions
                .Builder().setRadius(DensityUtil.dip2px(context, 5))
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setFadeIn(true)
                .build();
    }

    @NonNull
    @Override
    public StoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_animal_story_shell, parent, false);
        return new StoryHolder(view, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the row's entry count, so rows of different sizes get separate
        // recycling pools. For example, a row with five entries has type 5.
        return shellArrayList.get(position).size();
    }

    @Override
    public void onBindViewHolder(@NonNull StoryHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        // A null outer list is treated as having no rows.
        return shellArrayList == null ? 0 : shellArrayList.size();
    }


    class StoryHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.iv_item_animalStory_name)
        private ImageView mIvBookName;

        @ViewInject(R.id.iv_item_animalStory_name1)
        private ImageView mIvBookName1;

        @ViewInject(R.id.iv_item_animalStory_name2)
        private ImageView mIvBookName2;

        @ViewInject(R.id.iv_item_animalStory_name3)
        private ImageView mIvBookName3;

        @ViewInject(R.id.iv_item_animalStory_name4)
        private ImageView mIvBookName4;
        private int position;

        /**
         * viewType is accepted but not used; every holder injects the same five image views.
         */
        public StoryHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            x.view().inject(StoryHolder.this, itemView);
        }

        /**
         * Shows the row's first five entries; the places of a shorter row stay hidden, so no tap
         * reaches them. Entries beyond the fifth are not shown.
         */
        public void bindData(int position) {
            this.position = position;
            bindCover(mIvBookName, 0);
            bindCover(mIvBookName1, 1);
            bindCover(mIvBookName2, 2);
            bindCover(mIvBookName3, 3);
            bindCover(mIvBookName4, 4);
        }

        private void bindCover(ImageView cover, int index) {
            List<StoryShell> row = shellArrayList.get(position);
            cover.setVisibility(index < row.size() ? View.VISIBLE : View.INVISIBLE);
            if (index < row.size()) {
                x.image().bind(cover, row.get(index).getImage(), imgOptions);
            }
        }

        @Event(value = {R.id.iv_item_animalStory_name, R.id.iv_item_animalStory_name1, R.id.iv_item_animalStory_name2, R.id.iv_item_animalStory_name3, R.id.iv_item_animalStory_name4})
        private void onClick(View v) {
            // This uses the position stored by the last bindData, so the tap resolves against the
            // row this holder currently shows.
            List<StoryShell> storyShells = shellArrayList.get(position);
            // The -1 default and the sid > 0 check below mean that an unmatched id or a
            // non-positive sid opens nothing.
            int sid = -1;
            switch (v.getId()) {
                case R.id.iv_item_animalStory_name:
                    sid = storyShells.get(0).getSid();
                    break;
                case R.id.iv_item_animalStory_name1:
                    sid = storyShells.get(1).getSid();
                    break;
                case R.id.iv_item_animalStory_name2:
                    sid = storyShells.get(2).getSid();
                    break;
                case R.id.iv_item_animalStory_name3:
                    sid = storyShells.get(3).getSid();
                    break;
                case R.id.iv_item_animalStory_name4:
                    sid = storyShells.get(4).getSid();
                    break;
            }
            if (sid > 0) {
                Intent intent = new Intent(context, StoryDetailActivity.class);
                // The detail screen receives only the story id under the key "sid".
                intent.putExtra("sid", sid);
                context.startActivity(intent);
            }
        }
    }
}
