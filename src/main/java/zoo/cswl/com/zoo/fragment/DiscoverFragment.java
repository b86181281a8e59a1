/*
 * Routes taps on the three discover tiles: the zoo tile opens the scan view through MainActivity,
 * and the other two start their own activities.
 */
package zoo.cswl.com.zoo.fragment;

import android.content.Intent;
import android.view.View;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.activity.MainActivity;
import zoo.cswl.com.zoo.activity.discover.DrawWebActivity;
import zoo.cswl.com.zoo.activity.discover.StoryShellActivity;
import zoo.cswl.com.zoo.base.BaseFragment;

/**
 * 好奇档的界面
 */
@ContentView(R.layout.fragment_discover)
public class DiscoverFragment extends BaseFragment {

  @Event({R.id.iv_discover_zoo, R.id.iv_discover_doodle, R.id.iv_discover_story})
  private void onClick(View view) {
    // One Intent is built up front; only the doodle and story branches use it.
    Intent intent = new Intent();
    switch (view.getId()) {
      case R.id.iv_discover_zoo:
        // Delegates to MainActivity with a fixed tag instead of starting an activity from here.
        MainActivity.goToScanView(activity, "PetParadise");
        break;
      case R.id.iv_discover_doodle:
        intent.setClass(activity, DrawWebActivity.class);
        startActivity(intent);
        break;
      case R.id.iv_discover_story:
        intent.setClass(activity, StoryShellActivity.class);
        startActivity(intent);
        break;
    }
  }
}
