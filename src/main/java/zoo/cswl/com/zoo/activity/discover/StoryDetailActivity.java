/*
 * Shows a story in one of two fragments, the text reader or the sound reader, inside the same
 * container. Each fragment is tagged with its class name. switchReadMode hides whichever fragment
 * is visible, then finds or creates the fragment for the given tag and shows it. onCreate opens
 * text mode first.
 */
package zoo.cswl.com.zoo.activity.discover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.base.BaseActivity;
import zoo.cswl.com.zoo.fragment.SoundStoryFragment;
import zoo.cswl.com.zoo.fragment.TextStoryFragment;

@ContentView(R.layout.activity_story_detail)
public class StoryDetailActivity extends BaseActivity {

    /**
     * The tags are the fragment class names. hideAllFragments looks up only these two, so any new
     * read mode must be added here too.
     */
    String[] mFragmentTags = new String[]{TextStoryFragment.class.getName(), SoundStoryFragment.class.getName()};
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchReadMode(TextStoryFragment.class.getName());
    }

    public void switchReadMode(String tag){
        // Hiding runs in its own transaction, committed before the show transaction below is
        // built.
        hideAllFragments();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Fragment fragmentByTag = supportFragmentManager.findFragmentByTag(tag);
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        if (fragmentByTag == null){
            // Fragment.instantiate builds the fragment from its class name, which works because
            // every tag is a class name.
            fragmentByTag = Fragment.instantiate(activity,tag);
        }
        // A fragment found by its tag is already added, so it is only shown again rather than
        // added a second time.
        if (!fragmentByTag.isAdded()){
            transaction.add(R.id.fl_storyDetail,fragmentByTag,tag);
        }
        transaction.show(fragmentByTag);
        transaction.commit();

    }

    private void hideAllFragments(){
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        for (String tag:mFragmentTags){
            Fragment fragmentByTag = supportFragmentManager.findFragmentByTag(tag);
            // Only fragments that are added and currently visible are hidden; the rest are left
            // untouched.
            if (fragmentByTag!=null && fragmentByTag.isAdded() && fragmentByTag.isVisible()){
                fragmentTransaction.hide(fragmentByTag);
            }
        }
        fragmentTransaction.commit();
    }

    @Event(R.id.iv_backup)
    private void onClick(View view) {
        finish();
    }
}
