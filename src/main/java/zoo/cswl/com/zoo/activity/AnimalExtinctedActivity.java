package zoo.cswl.com.zoo.activity;

import org.xutils.view.annotation.ContentView;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.base.BaseActivity;

/**
 * 灭绝动物
 */

@ContentView(R.layout.activity_animal_world)
public class AnimalExtinctedActivity extends BaseActivity {
}
