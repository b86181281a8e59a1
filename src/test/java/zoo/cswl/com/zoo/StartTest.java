/*
 * Resolves the app's launch intent through the package manager to check that MainActivity is the
 * entry point. It then starts MainActivity with that intent and checks the first tab. The
 * knowledge fragment, looked up with its class name as tag, must be visible, and the first radio
 * button checked.
 */
package zoo.cswl.com.zoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zoo.cswl.com.zoo.activity.MainActivity;
import zoo.cswl.com.zoo.fragment.KnowledgeFragment;

/** The launcher starts MainActivity, which opens on the Knowledge tab. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
    }

    @Test
    public void launcherStartsMainActivityOnKnowledgeTab() {
        // The launch intent comes from the manifest's MAIN/LAUNCHER entry; resolving it names the
        // activity that would start.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // The lookup relies on tab fragments being added under their class names. A null result
        // fails with an exception on the next line rather than with an assertion message.
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag(KnowledgeFragment.class.getName());
        assertTrue(shown.isVisible());
        assertEquals(R.id.radio_page1, ((RadioGroup) main.findViewById(R.id.radioGroup_main)).getCheckedRadioButtonId());
    }
}
