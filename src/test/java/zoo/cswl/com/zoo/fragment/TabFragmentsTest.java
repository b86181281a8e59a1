/*
 * Robolectric tests of the main screen's tabs, each run after AppTestSupport.setUp. Every test
 * gets its screen from main(), which builds MainActivity, sets it up and clicks one tab's view.
 * The test then drives that tab's widgets and checks the texts shown, the activity started next
 * and its extras, and the pictures loaded. Pictures are compared through source(), which reads
 * xUtils' memory-cache key from the view's drawable. The notice test also checks the server's read
 * count against the count shown on the detail screen.
 */
package zoo.cswl.com.zoo.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static zoo.cswl.com.zoo.AppTestSupport.*;

import android.os.Looper;
import android.widget.*;

import com.alibaba.fastjson.*;
import com.cydanex.ai.baseres.IComponentApplication;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import zoo.cswl.com.zoo.AppTestSupport;
import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.activity.*;

/** Notices and the animal world entries (Knowledge), zoo map (Garden), AR zoo (Discover). */
@RunWith(RobolectricTestRunner.class)
public class TabFragmentsTest {
    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
    }

    /**
     * setup() takes the activity through create, start and resume first, so the tab view can be
     * found in the inflated layout and clicked.
     */
    private static MainActivity main(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(tab));
        return main;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * getCurrentView is the child the TextSwitcher displays now, not the one it is about to switch
     * to; the cast requires both children to be TextViews.
     */
    private static String shown(TextSwitcher ts) {
        return ((TextView) ts.getCurrentView()).getText().toString();
    }

    /** Where xUtils loaded the view's picture from ("" while none is loaded). */
    private static String source(ImageView view) throws Exception {
        // The class is found by name and the method is made accessible. When the drawable is not
        // an instance of the method's declaring class, the result is an empty string; this
        // includes a null drawable, for which isInstance is false.
        java.lang.reflect.Method key = Class.forName("org.xutils.image.ReusableDrawable").getMethod("getMemCacheKey");
        key.setAccessible(true);
        return key.getDeclaringClass().isInstance(view.getDrawable()) ? String.valueOf(key.invoke(view.getDrawable())) : "";
    }

    @Test
    public void noticesCycleAndTheShownOneOpens() throws Exception {
        logIn();
        MainActivity main = main(R.id.radio_page1);
        TextSwitcher ts = main.findViewById(R.id.ts_main_notice);
        // The title to be shown first is awaited. Moving the main looper's clock on by 3000 ms
        // must then switch the view to the second title.
        waitFor(() -> "冬季开放时间调整".equals(shown(ts)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("周末科普讲座：认识大熊猫", shown(ts));

        // Tapping while the second title shows must open that notice, which the title check and
        // the request for iid 2 below confirm.
        click(ts);
        NoticeActivity notice = next(main, NoticeActivity.class);
        ImageView image = notice.findViewById(R.id.iv_notice_image);
        waitFor(() -> source(image).startsWith(System.getProperty("zoo.server") + "/img/notice2.png"));
        assertEquals("周末科普讲座：认识大熊猫", text(notice, R.id.tv_notice_title));
        assertEquals("2026-12-05", text(notice, R.id.tv_notice_date));
        assertTrue(text(notice, R.id.tv_notice_content).startsWith("本周六上午10:00在科普馆"));
        // The detail screen's own request has already counted one view. The test's extra request
        // counts another, so the reply must carry 阅读 plus the shown count plus one: a shown 5 must
        // come back as 阅读6.
        int read = Integer.parseInt(text(notice, R.id.tv_notice_readedCount));
        assertTrue(post("/inform/byid", "{\"iid\":\"2\"}").contains("\"阅读" + (read + 1) + "\""));
    }

    @Test
    public void withoutNoticesTheTapSaysSo() throws Exception {
        // This test makes no logIn call, and tapping the switcher must only raise the toast and
        // start no activity.
        MainActivity main = main(R.id.radio_page1);
        click(main.findViewById(R.id.ts_main_notice));
        assertEquals("没有新消息", waitForToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void entriesOpenTheAnimalWorldByCategoryLevelAndOrder() throws Exception {
        MainActivity main = main(R.id.radio_page1);
        // The rows of the array below match these views in order; each row holds the Kname extra,
        // the screen title and the first category name.
        int[] ids = {R.id.iv_main_animalWorld, R.id.iv_main_animalLevel, R.id.iv_main_animalExtincted};
        String[][] expected = {{"category", "动物世界", "哺乳动物"}, {"level", "动物等级", "国家一级保护动物"}, {"order", "灭绝动物", "已灭绝"}};
        for (int i = 0; i < 3; i++) {
            click(main.findViewById(ids[i]));
            // peekNextStartedActivity leaves the intent in the queue, so the extra can be checked
            // before the screen is opened.
            assertEquals(expected[i][0], shadowOf(main).peekNextStartedActivity().getStringExtra("Kname"));
            AnimalWorldActivity world = next(main, AnimalWorldActivity.class);
            ListView sorts = world.findViewById(R.id.lv_animal_sorts);
            // The list rows are awaited before anything is read, because the first child is not
            // there until the list fills.
            waitFor(() -> sorts.getChildCount() > 0);
            assertEquals(expected[i][1], text(world, R.id.tv_animalWorld_title));
            // the first category; a long name is split after four characters
            assertEquals(expected[i][2], ((TextView) sorts.getChildAt(0).findViewById(R.id.tv_item_animalSortName)).getText()
                    + "" + ((TextView) sorts.getChildAt(0).findViewById(R.id.tv_item_animalSortName2)).getText());
        }
    }

    @Test
    public void theSpinnerLoadsTheChosenZoosMap() throws Exception {
        // The Garden tab starts on 石家庄 with its PNG map from the assets. Choosing position 1 must
        // switch the spinner to 北京 and load that map as a JPEG that is 320 wide.
        MainActivity main = main(R.id.radio_garden);
        ImageView map = main.findViewById(R.id.iv_map);
        Spinner spinner = main.findViewById(R.id.spinner_switchZoo);
        waitFor(() -> source(map).startsWith("assets://map/zoo_sjz.png"));
        assertEquals("石家庄", ((TextView) spinner.getSelectedView()).getText().toString());
        spinner.setSelection(1);
        waitFor(() -> source(map).startsWith("assets://map/zoo_bj.jpg"));
        assertEquals("北京", ((TextView) spinner.getSelectedView()).getText().toString());
        assertEquals(320, map.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void theArZooStartsTheScanWithItsScene() {
        MainActivity main = main(R.id.radio_page4);
        // The AR entry must start the scan for a result. The args extra is JSON whose action is
        // launchParam and whose data.scene is PetParadise, and the application must record that
        // same scene as its current one.
        click(main.findViewById(R.id.iv_discover_zoo));
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.cydanex.sx.andriod.scan", scan.intent.getAction());
        JSONObject args = JSON.parseObject(scan.intent.getStringExtra("args"));
        assertEquals("launchParam", args.getString("action"));
        assertEquals("PetParadise", args.getJSONObject("data").getString("scene"));
        assertEquals("PetParadise", ((IComponentApplication) main.getApplication()).getCurrentScence());
    }
}
