/*
 * Tests the screens opened from the Discover tab: the doodle WebView page and the animal stories.
 * fromDiscoverTab builds MainActivity, selects the Discover tab, taps an entry and hands the
 * started intent to next, which builds the new activity. The WebView tests call its client
 * callbacks directly and read back ShadowWebView's last loaded URL. The story tests check the
 * cover grid, the justified story text and the text/sound fragment swap. serverAnswering and
 * serverUnreachable replace server answers inside try-with-resources, which restores the server
 * when the block closes.
 */
package zoo.cswl.com.zoo.activity.discover;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static zoo.cswl.com.zoo.AppTestSupport.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.webkit.*;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;


import zoo.cswl.com.zoo.AppTestSupport;
import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.activity.MainActivity;
import zoo.cswl.com.zoo.fragment.*;
import zoo.cswl.com.zoo.utils.SPUtils;

/** Opened from the Discover tab: the doodle web page, the stories. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverActivitiesTest {
    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
    }

    /**
     * entry is the view id tapped on the Discover tab; type is the activity expected to start.
     */
    private static <T extends Activity> T fromDiscoverTab(int entry, Class<T> type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.radio_page4));
        click(main.findViewById(entry));
        return next(main, type);
    }

    /**
     * True only when a fragment with the class-name tag exists and is visible.
     */
    private static boolean shows(StoryDetailActivity detail, Class<?> type) {
        Fragment fragment = detail.getSupportFragmentManager().findFragmentByTag(type.getName());
        return fragment != null && fragment.isVisible();
    }

    @Test
    public void theDoodlePageGetsTheUserAndClosesOnItsExitMessage() throws Exception {
        // Logs in first, because the page is handed the logged-in user's uid.
        logIn();
        DrawWebActivity draw = fromDiscoverTab(R.id.iv_discover_doodle, DrawWebActivity.class);
        WebView web = draw.findViewById(R.id.web_draw);
        ShadowWebView page = shadowOf(web);
        // The page address is built from the zoo.server system property, the base URL of the
        // server used in tests.
        String url = System.getProperty("zoo.server") + "/scrawl/scrawl.html";
        assertEquals(url, page.getLastLoadedUrl());

        // The finish callback is invoked by hand; the activity answers by loading a javascript:
        // URL that calls initApp with the uid.
        page.getWebViewClient().onPageFinished(web, url);
        assertEquals("javascript:initApp(" + SPUtils.getLoginUserInfo(draw).getLoginData().getUid() + ")", page.getLastLoadedUrl());
        assertEquals("加载完毕", ShadowToast.getTextOfLatestToast());
        // The error's description is shown after a fixed prefix, as the expected toast shows.
        page.getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", url);
        assertEquals("Oh no! net::ERR_CONNECTION_REFUSED", ShadowToast.getTextOfLatestToast());

        WebChromeClient chrome = page.getWebChromeClient();
        // An ordinary console message leaves the screen open; only the exact "invokeAppExit" text
        // finishes it.
        chrome.onConsoleMessage(new ConsoleMessage("drawing", url, 1, ConsoleMessage.MessageLevel.LOG));
        assertFalse(draw.isFinishing());
        chrome.onConsoleMessage(new ConsoleMessage("invokeAppExit", url, 1, ConsoleMessage.MessageLevel.LOG));
        assertTrue(draw.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device
    public void aCoverOpensItsStoryToReadOrHear() throws Exception {
        StoryShellActivity shell = fromDiscoverTab(R.id.iv_discover_story, StoryShellActivity.class);
        RecyclerView rows = shell.findViewById(R.id.recyc_animialStory_shell);
        // waitFor polls until the two rows from the server are laid out.
        waitFor(() -> rows.getChildCount() == 2);
        for (int row = 0; row < 2; row++) { // the covers are loaded
            for (int cover : new int[]{R.id.iv_item_animalStory_name, R.id.iv_item_animalStory_name1, R.id.iv_item_animalStory_name2,
                    R.id.iv_item_animalStory_name3, R.id.iv_item_animalStory_name4}) {
                ImageView image = rows.getChildAt(row).findViewById(cover);
                // Waits for each cover's image load, so a BitmapDrawable is there to check.
                waitForImages(image);
                assertTrue(image.getDrawable() instanceof BitmapDrawable);
            }
        }
        // With the server's data, the third cover of the second row carries sid 8.
        // peekNextStartedActivity does not consume the intent, so next can still build from it.
        click(rows.getChildAt(1).findViewById(R.id.iv_item_animalStory_name2));
        assertEquals(8, shadowOf(shell).peekNextStartedActivity().getIntExtra("sid", 0));
        StoryDetailActivity detail = next(shell, StoryDetailActivity.class);
        TextView text = detail.findViewById(R.id.tv_textStory_text);
        waitFor(() -> text.length() > 0);
        // The same story is fetched directly from /story/text to compare with what the screen
        // shows.
        String story = JSON.parseObject(post("/story/text", "{\"sid\":\"8\"}")).getJSONObject("data").getString("storyText");
        String shown = text.getText().toString();
        // Justifying inserts U+200A hair spaces and extra line breaks; with both removed, and the
        // story's own breaks removed, the characters must match exactly.
        assertEquals(story.replace("\n", ""), shown.replace("\u200A", "").replace("\n", ""));
        // justified: broken into lines that each fit the text's width
        String[] lines = shown.split("\n");
        // More lines than paragraphs shows that wrapping added breaks.
        assertTrue(lines.length > story.split("\n").length);
        for (String line : lines) {
            // The usable width is the view's width minus the total left and right padding; each
            // line, measured with the view's own paint, must fit in it.
            assertTrue(line, text.getPaint().measureText(line) <= text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight());
        }
        // The text fragment is the one shown first.
        assertTrue(shows(detail, TextStoryFragment.class));

        // The play button swaps in the sound fragment and hides the text; the reader icon swaps
        // back, so exactly one is visible each time.
        click(detail.findViewById(R.id.ivbtn_story_play));
        assertTrue(shows(detail, SoundStoryFragment.class));
        assertFalse(shows(detail, TextStoryFragment.class));
        click(detail.findViewById(R.id.iv_sound_reader));
        assertTrue(shows(detail, TextStoryFragment.class));
        assertFalse(shows(detail, SoundStoryFragment.class));
    }

    @Test
    public void aShortRowShowsItsCoversAndAMissingStoryNothing() throws Exception {
        int[] covers = {R.id.iv_item_animalStory_name, R.id.iv_item_animalStory_name1, R.id.iv_item_animalStory_name2,
                R.id.iv_item_animalStory_name3, R.id.iv_item_animalStory_name4};
        // The canned answer holds two rows, of five and three stories.
        try (AutoCloseable shortRow = serverAnswering("{\"code\":0,\"msg\":\"获取成功\",\"data\":[[{\"sid\":1},{\"sid\":2},"
                + "{\"sid\":3},{\"sid\":4},{\"sid\":5}],[{\"sid\":6},{\"sid\":7},{\"sid\":8}]]}")) {
            StoryShellActivity shell = Robolectric.buildActivity(StoryShellActivity.class).setup().get();
            RecyclerView rows = shell.findViewById(R.id.recyc_animialStory_shell);
            waitFor(() -> rows.getChildCount() == 2);
            for (int i = 0; i < 5; i++) {
                assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(covers[i]).getVisibility());
                // The first row shows all five covers. In the second row only the first three are
                // VISIBLE; the other two are INVISIBLE, keeping their space, not GONE.
                assertEquals(i < 3 ? View.VISIBLE : View.INVISIBLE, rows.getChildAt(1).findViewById(covers[i]).getVisibility());
            }
            click(rows.getChildAt(1).findViewById(covers[2]));
            // In the canned data, covers[2] of the second row is {"sid":8}.
            assertEquals(8, shadowOf(shell).peekNextStartedActivity().getIntExtra("sid", 0));
        }

        // Clears earlier toasts, so the assertNull below only sees toasts from the detail screen.
        ShadowToast.reset();
        // A sid the test treats as absent from the server.
        Intent missing = new Intent(RuntimeEnvironment.getApplication(), StoryDetailActivity.class).putExtra("sid", 999);
        StoryDetailActivity detail = Robolectric.buildActivity(StoryDetailActivity.class, missing).setup().get();
        // The loading dialog closing marks the end of the request.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A missing story shows neither a toast nor text.
        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, ((TextView) detail.findViewById(R.id.tv_textStory_text)).length());
    }

    @Test
    public void anUnreachableServerIsReported() throws Exception {
        // Every request inside this block fails to connect.
        try (AutoCloseable unreachable = serverUnreachable()) {
            Robolectric.buildActivity(StoryShellActivity.class).setup();
            // showedToast matches any toast shown so far, not only the latest.
            waitFor(() -> ShadowToast.showedToast("获取列表失败"));
            // Cleared so that waitForToast below sees the detail screen's own failure toast, which
            // uses the same text.
            ShadowToast.reset();
            Intent story = new Intent(RuntimeEnvironment.getApplication(), StoryDetailActivity.class).putExtra("sid", 3);
            Robolectric.buildActivity(StoryDetailActivity.class, story).setup();
            assertEquals("获取列表失败", waitForToast());
        }
    }
}
