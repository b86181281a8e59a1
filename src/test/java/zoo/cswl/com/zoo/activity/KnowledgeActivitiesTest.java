/*
 * Runs the animal-world, animal-detail, search and notice screens against the server from
 * AppTestSupport, whose answers arrive on the main looper. Lists are read from their laid-out
 * child views after idling that looper, so only rows on screen are seen. Clicks use
 * AppTestSupport's click, which clears the click guard and earlier toasts. tap instead sends a
 * down-up touch pair through the window. Two tests swap the server for an unreachable proxy or a
 * fixed reply to reach the error and empty-list paths.
 */
package zoo.cswl.com.zoo.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;
import static zoo.cswl.com.zoo.AppTestSupport.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

import zoo.cswl.com.zoo.AppTestSupport;
import zoo.cswl.com.zoo.R;

/** The animal world, animal detail, search, notice detail, and the notice list's error paths. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeActivitiesTest {
    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
    }

    /**
     * Kname picks the listing the screen loads; these tests use order, category and level.
     */
    private static AnimalWorldActivity open(String kname) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnimalWorldActivity.class).putExtra("Kname", kname);
        return Robolectric.buildActivity(AnimalWorldActivity.class, intent).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static List<String> names(ViewGroup list, int id) {
        // Idling first lets adapter updates posted to the main thread be laid out before the rows
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), id));
        }
        return names;
    }

    /** A finger's tap at the middle of the view, dispatched through the window's view tree. */
    private static void tap(Activity activity, View view) throws InterruptedException {
        // Unlike click, the touch travels down from the decor view, so the view gets it the way
        // its parents deliver it.
        allowClick();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Both events share one timestamp, so the pair reads as an instant tap.
        long t = SystemClock.uptimeMillis();
        for (int action = 0; action < 2; action++) { // ACTION_DOWN, ACTION_UP
            // The tap point is the window location plus half the size; for example, a 100x40 view
            // at (20, 60) is tapped at (70, 80).
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickingACategorySwapsTheGrid() throws Exception {
        AnimalWorldActivity world = open("order");
        ListView sorts = world.findViewById(R.id.lv_animal_sorts);
        RecyclerView grid = world.findViewById(R.id.recyc_animial);
        // Categories load asynchronously, so wait for the first row before reading the list.
        waitFor(() -> sorts.getChildCount() > 0);
        assertEquals(asList("已灭绝", "野外灭绝", "极危", "濒危", "易危"), names(sorts, R.id.tv_item_animalSortName));
        // The grid opens on the first category's animals.
        assertEquals(asList("白鱀豚"), names(grid, R.id.tv_item_animalName));

        // Picking the fourth category replaces the grid's contents with that category's animals.
        click(sorts.getChildAt(3));
        assertEquals(asList("川金丝猴", "小熊猫", "朱鹮"), names(grid, R.id.tv_item_animalName));
        for (int i = 0; i < 5; i++) { // only the picked category is checked
            assertEquals(i == 3, ((Checkable) sorts.getChildAt(i).findViewById(R.id.tv_item_animalSortName)).isChecked());
        }
        click(sorts.getChildAt(1));
        assertEquals(asList("华南虎", "麋鹿"), names(grid, R.id.tv_item_animalName));
        // an animal with a status shows its mark; one without hides it
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.iv_item_animalMark).getVisibility());
        click(sorts.getChildAt(4));
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.iv_item_animalMark).getVisibility());
    }

    @Test
    public void anAnimalOpensItsDetailWithExclusiveSoundBoxes() throws Exception {
        AnimalWorldActivity world = open("category");
        RecyclerView grid = world.findViewById(R.id.recyc_animial);
        waitFor(() -> grid.getChildCount() > 0);
        // The sixth animal opens its detail, and a toast naming it is shown first.
        click(grid.getChildAt(5));
        assertEquals("进入大熊猫动物详情", getTextOfLatestToast());
        AnimalDetailActivity detail = next(world, AnimalDetailActivity.class);
        ImageView pic = detail.findViewById(R.id.iv_animalDetail_pic);
        int width = detail.getResources().getDisplayMetrics().widthPixels;
        // The picture's layout size is set only after it loads, so waiting for the width means
        // waiting for the image.
        waitFor(() -> pic.getLayoutParams().width == width); // the picture loaded, fitted to the screen's width
        assertEquals(width, pic.getLayoutParams().height); // it is square
        assertEquals(48, pic.getDrawable().getIntrinsicWidth());
        View root = detail.getWindow().getDecorView();
        assertEquals("大熊猫", text(root, R.id.tv_animalDetail_title));
        assertTrue(text(root, R.id.tv_animalDetail_detail).startsWith("大熊猫是中国特有的熊科动物"));

        // Tapping a label checks its own box and clears the other one. Tapping it again clears it,
        // so the two never both stay checked.
        CheckBox tts = detail.findViewById(R.id.checkbox_animalDetail_tts);
        CheckBox sound = detail.findViewById(R.id.checkbox_animalDetail_sound);
        click(detail.findViewById(R.id.tv_animalDetail_tts));
        assertTrue(tts.isChecked() && !sound.isChecked());
        click(detail.findViewById(R.id.tv_animalDetail_sound));
        assertTrue(!tts.isChecked() && sound.isChecked());
        click(detail.findViewById(R.id.tv_animalDetail_sound));
        assertTrue(!tts.isChecked() && !sound.isChecked());
    }

    @Test
    public void serverErrorsAreReported() throws Exception {
        // Notice 99 does not exist at the server, which answers with an error message that the
        // screen shows as a toast.
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class).putExtra("noticeId", 99L);
        Robolectric.buildActivity(NoticeActivity.class, notice).setup();
        assertEquals("公告不存在", waitForToast());

        AnimalWorldActivity world = open("level");
        RecyclerView grid = world.findViewById(R.id.recyc_animial);
        waitFor(() -> grid.getChildCount() > 0);
        click(grid.getChildAt(0));
        // Inside this block every connection goes through a proxy on a closed port; leaving it
        // restores the previous proxy selector.
        try (AutoCloseable unreachable = serverUnreachable()) {
            // Each reset clears the last toast, so waitForToast waits for the next failure
            // message.
            ShadowToast.reset();
            // The detail screen is built only now, so its request runs while the server is
            // unreachable.
            next(world, AnimalDetailActivity.class);
            assertEquals("获取动物详情失败", waitForToast());
            ShadowToast.reset();
            open("level");
            assertEquals("获取列表失败", waitForToast());
            ShadowToast.reset();
            Robolectric.buildActivity(NoticeActivity.class, notice.putExtra("noticeId", 1L)).setup();
            assertEquals("获取详情失败", waitForToast());
        }
    }

    @Test
    public void aDetailWithoutItsAnimalAndAnEmptyCategoryListLeaveTheScreensEmpty() throws Exception {
        // With no animal in the intent, the screen keeps the title from its layout.
        AnimalDetailActivity detail = Robolectric.buildActivity(AnimalDetailActivity.class).setup().get();
        assertEquals("动物详情", text(detail.getWindow().getDecorView(), R.id.tv_animalDetail_title)); // the layout's own
        // The reply's data field is itself a JSON string holding an empty categories array.
        try (AutoCloseable empty = serverAnswering("{\"code\":0,\"msg\":\"获取成功\",\"data\":\"{\\\"categories\\\":[]}\"}")) {
            AnimalWorldActivity world = open("category");
            // The loading dialog closing marks the request as done. An empty list is no error, so
            // no toast may follow.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertNull(ShadowToast.getLatestToast());
            assertEquals(0, ((ListView) world.findViewById(R.id.lv_animal_sorts)).getCount());
            assertEquals(0, ((RecyclerView) world.findViewById(R.id.recyc_animial)).getAdapter().getItemCount());
        }
    }

    @Test
    public void theSearchFieldAndButtonOpenTheSearchScreen() throws Exception {
        AnimalWorldActivity world = open("category");
        SearchAnimalActivity search = null;
        // The search label and the edit field must both open the search screen; the loop leaves
        // search holding the one opened from the edit field.
        for (int id : new int[] {R.id.tv_serach, R.id.edt_search_edit}) {
            tap(world, world.findViewById(id));
            assertEquals("搜索动物", getTextOfLatestToast());
            search = next(world, SearchAnimalActivity.class);
        }
        RecyclerView grid = search.findViewById(R.id.recyc_searchAnimal);
        List<String> names = names(grid, R.id.tv_searchItem_name);
        assertEquals(asList("热门搜索", "华南虎", "袋鼠"), names.subList(0, 3));
        // Child positions match list indices, because names reads the children in order.
        int history = names.indexOf("搜索记录");
        click(grid.getChildAt(1).findViewById(R.id.tv_searchItem_name));
        assertEquals("搜索：华南虎", getTextOfLatestToast());
        // Tapping a row's text searches for it, while its delete icon removes it from the history
        // instead.
        click(grid.getChildAt(history + 2).findViewById(R.id.tv_searchItem_name));
        assertEquals("搜索：熊猫", getTextOfLatestToast());
        click(grid.getChildAt(history + 2).findViewById(R.id.iv_searchItem_delete));
        assertEquals("删除搜索历史：熊猫", getTextOfLatestToast());
        // Scrolling to the end lays out the clear-history row; its position is looked up again
        // because scrolling reuses child views.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        click(grid.getChildAt(names(grid, R.id.tv_searchItem_name).indexOf("清除搜索记录")));
        assertEquals("清除搜索记录", getTextOfLatestToast());
    }

    @Test
    public void levelAndExtinctScreensOpenOnTheAnimalWorldLayout() {
        // Both screens reuse the animal-world layout, so its title and category list must be
        // present.
        for (Class<? extends Activity> type : asList(AnimalLevelActivity.class, AnimalExtinctedActivity.class)) {
            Activity a = Robolectric.buildActivity(type).setup().get();
            assertEquals("动物世界", text(a.getWindow().getDecorView(), R.id.tv_animalWorld_title));
            assertTrue(a.findViewById(R.id.lv_animal_sorts) instanceof ListView);
        }
    }
}
