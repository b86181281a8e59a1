/*
 * Drives MainActivity's bottom tabs and checks which of four fragments is visible through shown(),
 * which finds each fragment by the tag that is its class name. The Mine tab is gated by a log-in.
 * Tapping it while logged out starts LoginActivity for a result. A cancelled result falls back to
 * the previous tab, and RESULT_OK after a real log-in shows Mine. The AR button's intent is
 * checked last, for its action and its JSON "args" extra.
 */
package zoo.cswl.com.zoo.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static zoo.cswl.com.zoo.AppTestSupport.*;

import android.app.Activity;
import android.os.Looper;
import android.widget.RadioButton;
import android.support.v4.app.Fragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;


import zoo.cswl.com.zoo.AppTestSupport;
import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.fragment.DiscoverFragment;
import zoo.cswl.com.zoo.fragment.GardenFragment;
import zoo.cswl.com.zoo.fragment.KnowledgeFragment;
import zoo.cswl.com.zoo.fragment.MineFragment;

/** The tabs, the Mine tab's log-in, the AR button. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
    }

    /** The one fragment of the four that is shown. */
    private static Class<?> shown(MainActivity main) {
        // Holds the one visible class; the assertNull fails the test if a second fragment is also
        // visible, and null is returned when none is.
        Class<?> only = null;
        for (Class<?> c : new Class<?>[]{KnowledgeFragment.class, GardenFragment.class, DiscoverFragment.class, MineFragment.class}) {
            // A fragment that was never added has no entry under its tag and yields null.
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(c.getName());
            if (f != null && f.isVisible()) {
                assertNull(only);
                only = c;
            }
        }
        return only;
    }

    @Test
    public void tabsSwitchAndMineAsksForLogIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.radio_garden));
        assertEquals(GardenFragment.class, shown(main));
        click(main.findViewById(R.id.radio_page4));
        assertEquals(DiscoverFragment.class, shown(main));

        // Mine, not logged in: LoginActivity; cancelled, the Discover tab comes back
        click(main.findViewById(R.id.radio_page5));
        // getNextStartedActivityForResult removes the recorded request, which is why the
        // assertNull after the cancel can prove no second request was made.
        IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        // Delivers the cancel to MainActivity's onActivityResult as if LoginActivity had returned
        // it.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        // The radio button of the previous tab is checked again, not only its fragment.
        assertTrue(main.<RadioButton>findViewById(R.id.radio_page4).isChecked());
        assertEquals(DiscoverFragment.class, shown(main));

        // asked again, answered by a real log-in: the Mine tab
        click(main.findViewById(R.id.radio_page5));
        asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        // Logs in before answering, so RESULT_OK arrives with a logged-in state, as after a real
        // LoginActivity.
        logIn();
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
        // Runs the work posted while the result was handled, such as the fragment switch, before
        // the visible fragment is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MineFragment.class, shown(main));

        // the AR button asks for the scan with its launch parameters
        click(main.findViewById(R.id.iv_ar));
        asked = shadowOf(main).getNextStartedActivityForResult();
        // The scan request is identified only by its action string, compared as is.
        assertEquals("com.cydanex.sx.andriod.scan", asked.intent.getAction());
        // The "args" extra is a JSON string whose data object names the scene to open.
        assertEquals("MainAR", new JSONObject(asked.intent.getStringExtra("args")).getJSONObject("data").getString("scene"));
    }
}
