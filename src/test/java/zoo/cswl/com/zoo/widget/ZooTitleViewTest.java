/*
 * Checks ZooTitleView twice, once as inflated in SignRuleActivity's layout and once built from
 * code. In both cases iv_back must be a direct child, aligned to the parent's left and centred
 * vertically. Clicking the screen's iv_back must then finish the activity.
 */
package zoo.cswl.com.zoo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zoo.cswl.com.zoo.AppTestSupport;
import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.activity.mine.SignRuleActivity;

/** The title bar holds the back button, which closes its screen. */
@RunWith(RobolectricTestRunner.class)
public class ZooTitleViewTest {
    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
    }

    @Test
    public void titleBarAddsTheBackButtonAndBackFinishesTheScreen() throws Exception {
        SignRuleActivity screen = Robolectric.buildActivity(SignRuleActivity.class).setup().get();
        for (ZooTitleView title : new ZooTitleView[] {screen.findViewById(R.id.title), new ZooTitleView(screen)}) {
            View back = title.findViewById(R.id.iv_back);
            assertSame(title, back.getParent());
            int[] rules = ((RelativeLayout.LayoutParams) back.getLayoutParams()).getRules();
            assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_LEFT]);
            assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_VERTICAL]);
        }
        AppTestSupport.click(screen.findViewById(R.id.iv_back));
        assertTrue(screen.isFinishing());
    }
}
