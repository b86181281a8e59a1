/*
 * Audio story page whose reader button asks the hosting StoryDetailActivity to switch to the text
 * fragment, passing that fragment's class name; the cast requires that host.
 */
package zoo.cswl.com.zoo.fragment;

import android.view.View;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.activity.discover.StoryDetailActivity;
import zoo.cswl.com.zoo.base.BaseFragment;

@ContentView(R.layout.fragment_story_sound)
public class SoundStoryFragment extends BaseFragment {

  @Event(R.id.iv_sound_reader)
  private void onClick(View view) {
    StoryDetailActivity parentActivity = (StoryDetailActivity) getActivity();
    parentActivity.switchReadMode(TextStoryFragment.class.getName());
  }
}
