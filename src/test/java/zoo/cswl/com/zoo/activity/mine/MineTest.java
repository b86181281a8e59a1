/*
 * Tests the screens the Mine tab opens, with a user logged in and MainActivity on the Mine tab
 * from setUp. The helpers are shared. open taps an entry and builds the started activity. rows
 * runs pending main-looper work and lays a list out at 1000×20000, so every row becomes a child.
 * draw measures a view 700 wide and renders it into a bitmap. The tests cover the sign-in calendar
 * and its present dialog, the membership plans and payment picker, feedback, scan records,
 * deleting works, and screen recordings.
 */
package zoo.cswl.com.zoo.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zoo.cswl.com.zoo.AppTestSupport.click;
import static zoo.cswl.com.zoo.AppTestSupport.next;
import static zoo.cswl.com.zoo.AppTestSupport.serverUnreachable;
import static zoo.cswl.com.zoo.AppTestSupport.type;
import static zoo.cswl.com.zoo.AppTestSupport.waitFor;
import static zoo.cswl.com.zoo.AppTestSupport.waitForToast;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import java.util.Map;

import cn.jzvd.JZVideoPlayerStandard;
import zoo.cswl.com.zoo.AppTestSupport;
import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.activity.MainActivity;
import zoo.cswl.com.zoo.utils.ImageUtil;
import zoo.cswl.com.zoo.window.PresentDialog;

/** The screens the Mine tab opens, logged in. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Built in setUp with the Mine tab selected; open and openSign tap entries on it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
        AppTestSupport.logIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.radio_page5));
    }

    private <T extends Activity> T open(int id, Class<T> type) throws Exception {
        click(main.findViewById(id));
        return next(main, type);
    }

    /** The list laid out, so that its rows are on the screen. */
    private static RecyclerView rows(Activity activity, int id) {
        // Pending main-looper work, such as adapter updates, runs first, so the layout uses the
        // current data.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(id);
        // The height of 20000 is exact and large, so every row fits and is a child; with a short
        // list only the visible rows would be children, and getChildAt would miss the rest.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        // row is a child index; it equals the adapter position only because rows lays everything
        // out from the top.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Copies the bundled panda.png over the file, replacing it if present, and returns the same
     * file.
     */
    private static File image(File file) throws Exception {
        try (InputStream in = MineTest.class.getClassLoader().getResourceAsStream("backend/img/panda.png")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /** SignActivity opened from the Mine tab, once the sign-in details have arrived. */
    private SignActivity openSign() throws Exception {
        click(main.findViewById(R.id.iv_mine_sign));
        SignActivity sign = next(main, SignActivity.class);
        TextView hint = sign.findViewById(R.id.tv_sign_signedHint);
        // The hint keeps that starting text until the sign-in details from the server replace it.
        waitFor(() -> !hint.getText().toString().startsWith("已连续签到"));
        return sign;
    }

    private static String todaysMark(Activity sign) {
        // The scheme of the selected day, today, is the mark the calendar shows for it.
        return ((CalendarView) sign.findViewById(R.id.calendarView_sign)).getSelectedCalendar().getScheme();
    }

    @Test
    public void signInMarksTodayAndTheNextVisitShowsIt() throws Exception {
        SignActivity sign = openSign();
        assertEquals("还没有签到", ((TextView) sign.findViewById(R.id.tv_sign_signedHint)).getText().toString());
        click(sign.findViewById(R.id.iv_sign_signIn));
        // The first sign-in succeeds; a second one the same day is refused; with the server
        // unreachable the tap reports failure.
        assertEquals("签到成功，已签到1天", waitForToast());
        assertEquals("已签到", todaysMark(sign));
        click(sign.findViewById(R.id.iv_sign_signIn));
        assertEquals("今天已经签到过了", waitForToast());
        try (AutoCloseable unreachable = serverUnreachable()) {
            click(sign.findViewById(R.id.iv_sign_signIn));
            assertEquals("签到失败", waitForToast());
        }

        SignActivity again = openSign();
        assertTrue(((TextView) again.findViewById(R.id.tv_sign_signedHint)).getText().toString().startsWith("最近签到："));
        // On a fresh visit today's mark comes from the loaded details and differs from the mark
        // set right after signing in.
        assertEquals("签", todaysMark(again));
        // Only checks that drawing the marked calendar does not throw.
        draw(again.findViewById(R.id.calendarView_sign));
    }

    @Test
    public void firstOfNextMonthOpensThePresentAndTheButtonsOpenRulesAndRewards() throws Exception {
        SignActivity sign = openSign();
        View month = ((CalendarView) sign.findViewById(R.id.calendarView_sign)).getChildAt(0);
        // Laying out the month view gives it the width used for cell positions.
        draw(month);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // The first of the month is in column DAY_OF_WEEK − SUNDAY (0 to 6), so adding the month's
        // length gives the cell of the next month's first day. Example: a 30-day month starting on
        // Wednesday gives 3 + 30 = 33, which is column 5 of row 4.
        int index = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The row height is 56 dp converted to pixels and rounded to the nearest whole pixel.
        float h = (int) (56 * sign.getResources().getDisplayMetrics().density + 0.5f);
        float x = (index % 7 + 0.5f) * month.getWidth() / 7;
        // The tap point is the centre of the cell: column and row plus half, times the cell width
        // and the row height.
        float y = (index / 7 + 0.5f) * h;
        // The private map of signed days is read by reflection so the test can add days directly.
        Field signed = SignActivity.class.getDeclaredField("mSchemeDates");
        signed.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, com.haibin.calendarview.Calendar> days = (Map<String, com.haibin.calendarview.Calendar>) signed.get(sign);
        // A tap: a down and an up at the same point, 50 ms apart.
        Runnable tapFirstOfNextMonth = () -> {
            long t = SystemClock.uptimeMillis();
            month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            month.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        };
        for (int day = 1; day <= 7; day++) { // no present before seven days are signed
            tapFirstOfNextMonth.run();
            assertEquals("签到满7天才可以打开哦！", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog() instanceof PresentDialog);
            com.haibin.calendarview.Calendar d = new com.haibin.calendarview.Calendar();
            d.setYear(c.get(Calendar.YEAR));
            // The calendar library's months are numbered from 1, while java.util.Calendar.MONTH
            // starts at 0.
            d.setMonth(c.get(Calendar.MONTH) + 1);
            d.setDay(day);
            // Days are keyed by the calendar object's toString, and each pass adds day 1 to 7 of
            // the current month.
            days.put(d.toString(), d);
        }
        // With seven days signed, the eighth tap opens the PresentDialog.
        tapFirstOfNextMonth.run();
        PresentDialog present = (PresentDialog) ShadowDialog.getLatestDialog();
        assertTrue(present.isShowing());
        ImageView title = present.findViewById(R.id.iv_present_title);
        ImageView content = present.findViewById(R.id.iv_present_content);
        Drawable before = content.getDrawable();
        click(content);
        // Tapping the content swaps its drawable, and the title loads a bitmap.
        waitFor(() -> content.getDrawable() != before && title.getDrawable() instanceof BitmapDrawable);
        click(present.findViewById(R.id.iv_present_close));
        assertFalse(present.isShowing());

        click(sign.findViewById(R.id.iv_sign_rule));
        next(sign, SignRuleActivity.class);
        click(sign.findViewById(R.id.iv_sign_earnPoints));
        EarnRewardActivity earn = next(sign, EarnRewardActivity.class);
        click(earn.findViewById(R.id.relativelayout_earnReward_joinMember));
        next(earn, MemeberActivity.class);
        click(earn.findViewById(R.id.relativelayout_earnReward_dailySign));
        // The daily-sign row closes the rewards screen instead of opening another one.
        assertTrue(earn.isFinishing());
    }

    private static void draw(View view) {
        // The width is fixed at 700 and the height is UNSPECIFIED, so the view picks its own
        // height; createBitmap throws if either size is 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void membershipPlanOpensThePaymentPicker() throws Exception {
        MemeberActivity member = open(R.id.iv_mine_memeber, MemeberActivity.class);
        RecyclerView plans = rows(member, R.id.recyc_member_vipSets);
        // Five plans; the third one's name and price are checked.
        assertEquals(5, plans.getChildCount());
        assertEquals("玩一周", text(plans, 2, R.id.tv_vipSet_name));
        assertEquals("￥30", text(plans, 2, R.id.tv_vipSet_monney));
        click(plans.getChildAt(2));
        assertEquals("购买VIP套餐：玩一周", ShadowToast.getTextOfLatestToast());
        // The payment picker is the application's latest PopupWindow.
        PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pay.isShowing());
        View window = pay.getContentView();
        RadioGroup radios = window.findViewById(R.id.radiogroup_window_paymethod);
        // Pairs each payment method's logo and label with the radio button that tapping either one
        // must check.
        for (int[] logoOrLabel : new int[][] {{R.id.iv_window_paymethod_wx, R.id.radio_window_paymethod_wx},
                {R.id.tv_window_paymethod_alipay, R.id.radio_window_paymethod_alipay},
                {R.id.tv_window_paymethod_wx, R.id.radio_window_paymethod_wx},
                {R.id.iv_window_paymethod_alipay, R.id.radio_window_paymethod_alipay}}) {
            click(window.findViewById(logoOrLabel[0]));
            assertEquals(logoOrLabel[1], radios.getCheckedRadioButtonId());
        }
        click(window.findViewById(R.id.iv_window_paymethod_cancel));
        assertFalse(pay.isShowing());
    }

    @Test
    public void feedbackPostsTextAndPictureAndShowsTheServersMessage() throws Exception {
        FeedbackActivity feedback = open(R.id.iv_mine_feedback, FeedbackActivity.class);
        ImageView picture = feedback.findViewById(R.id.iv_feedback_addPicture);
        type(feedback, R.id.edit_feedback_opinion, "多开放些夜场");
        click(picture);
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A cancelled pick is ignored; the picked file is only delivered afterwards.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_CANCELED, null);
        File file = image(new File(feedback.getCacheDir(), "tiger.png"));
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertNotNull(picture.getDrawable());
        // The view's tag holds the path of the chosen file.
        assertEquals(file.getPath(), picture.getTag());
        assertTrue(ImageUtil.bitmapToString(file.getPath()).startsWith("/9j/")); // a JPEG, as base64
        type(feedback, R.id.edit_feedback_opinion, "");
        click(feedback.findViewById(R.id.iv_feedback_submit));
        // An empty opinion is refused with a toast, and the screen stays open.
        assertEquals("反馈内容不能为空", waitForToast());
        assertFalse(feedback.isFinishing());
        type(feedback, R.id.edit_feedback_opinion, "多开放些夜场");
        click(feedback.findViewById(R.id.iv_feedback_submit));
        assertEquals("感谢您的反馈", waitForToast());
        assertTrue(feedback.isFinishing());

        FeedbackActivity textOnly = open(R.id.iv_mine_feedback, FeedbackActivity.class); // no picture
        type(textOnly, R.id.edit_feedback_opinion, "多开放些夜场");
        click(textOnly.findViewById(R.id.iv_feedback_submit));
        assertEquals("感谢您的反馈", waitForToast());
        assertTrue(textOnly.isFinishing());
    }

    @Test
    public void scanRecordsListTheServersRowsAfterTheLocalOnesAndReload() throws Exception {
        ScanRecordActivity records = open(R.id.iv_mine_scanRecords, ScanRecordActivity.class);
        SwipeRefreshLayout refresh = records.findViewById(R.id.srl_scanRecord);
        RecyclerView list = records.findViewById(R.id.recyc_scanRecord);
        // Waits for the first load to end its refresh indicator.
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(14, list.getAdapter().getItemCount());
        rows(records, R.id.recyc_scanRecord);
        // Row 9 is the last local entry and row 10 the first from the server, whose name is the
        // full image URL.
        assertEquals("扫描记录", text(list, 9, R.id.tv_item_scanRecord_name));
        assertEquals(System.getProperty("zoo.server") + "/img/panda.png", text(list, 10, R.id.tv_item_scanRecord_name));
        assertEquals("2026-12-12 10:21", text(list, 10, R.id.tv_item_scanRecord_date));

        // The private refresh listener is reached by reflection and called, as a swipe would call
        // it.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(refresh)).onRefresh();
        assertTrue(refresh.isRefreshing());
        waitFor(() -> !refresh.isRefreshing());
        // A reload gives the same 14 rows, so the rows are not duplicated.
        assertEquals(14, list.getAdapter().getItemCount());
    }

    @Test
    public void myWorksDeletesTheSelectedWorksAfterAsking() throws Exception {
        MyWorksActivity works = open(R.id.iv_mine_myWorks, MyWorksActivity.class);
        RecyclerView grid = rows(works, R.id.recyc_myWorks);
        assertEquals(6, grid.getChildCount());
        CheckBox edit = works.findViewById(R.id.checkbox_myWorks_multiSelect);
        TextView title = works.findViewById(R.id.tv_myWorks_title);
        // Outside edit mode, tapping a work does not tick its box.
        click(grid.getChildAt(0).findViewById(R.id.iv_item_myWork_face));
        assertFalse(((CheckBox) grid.getChildAt(0).findViewById(R.id.checkbox_item_myWork)).isChecked());
        // Edit mode changes the title and turns the button's label to delete.
        click(edit);
        assertEquals("选择作品", title.getText().toString());
        assertEquals("删除", edit.getText().toString());
        // Laying the list out again rebinds the rows in edit mode before they are tapped.
        rows(works, R.id.recyc_myWorks);
        click(grid.getChildAt(0).findViewById(R.id.iv_item_myWork_face));
        click(grid.getChildAt(2).findViewById(R.id.iv_item_myWork_face));
        assertTrue(((CheckBox) grid.getChildAt(0).findViewById(R.id.checkbox_item_myWork)).isChecked());

        // With works ticked, the delete button asks for confirmation in a dialog.
        click(edit);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定删除这些作品？", ((TextView) ask.findViewById(R.id.tv_window_attention_content)).getText().toString());
        // Cancelling keeps all six works and leaves edit mode.
        click(ask.findViewById(R.id.tv_window_attention_cancel));
        assertFalse(ask.isShowing());
        assertEquals(6, rows(works, R.id.recyc_myWorks).getChildCount());
        assertEquals("我的作品", title.getText().toString());

        // The first tap enters edit mode again and the second asks to delete; the works ticked
        // earlier, rows 0 and 2, are still selected, so two are removed and four are left.
        click(edit);
        click(edit);
        rows(works, R.id.recyc_myWorks); // a frame is drawn before the answer
        click(ask.findViewById(R.id.tv_window_attention_confirm));
        rows(works, R.id.recyc_myWorks);
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("12:34:32", text(grid, 0, R.id.tv_item_myWork_time));
        assertEquals("08:24:56", text(grid, 1, R.id.tv_item_myWork_time));
        // After the delete the button reads edit again.
        assertEquals("编辑", edit.getText().toString());

        // a box ticked right after a delete selects its own work
        ((CheckBox) grid.getChildAt(3).findViewById(R.id.checkbox_item_myWork)).setChecked(true);
        click(edit);
        click(edit);
        rows(works, R.id.recyc_myWorks);
        click(ask.findViewById(R.id.tv_window_attention_confirm));
        rows(works, R.id.recyc_myWorks);
        // Only the work ticked on row 3 was removed, leaving three in the order listed.
        assertEquals(3, grid.getAdapter().getItemCount());
        String[] left = {"12:34:32", "08:24:56", "09:34:36"};
        for (int i = 0; i < left.length; i++) {
            assertEquals(left[i], text(grid, i, R.id.tv_item_myWork_time));
        }
    }

    @Test
    public void inviteOpens() throws Exception {
        open(R.id.iv_mine_invite, InviteActivity.class);
    }

    @Test
    public void screenRecordingsListTheVideosAndDeleteOne() throws Exception {
        // The directory holds two .mp4 files, a .txt and a .png; only the two videos are listed.
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("video");
        File a = new File(dir, "a.mp4");
        Files.write(a.toPath(), new byte[] {0});
        Files.write(new File(dir, "b.mp4").toPath(), new byte[] {0});
        Files.write(new File(dir, "notes.txt").toPath(), new byte[] {0});
        image(new File(dir, "a.png"));
        ScreenRecordActivity screen = Robolectric.buildActivity(ScreenRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScreenRecordActivity.class)).setup().get();
        RecyclerView list = rows(screen, R.id.recyc_screenRecord);
        assertEquals(2, list.getChildCount());
        // The listing order is not fixed, so the row of a.mp4 is looked up by name.
        int row = "a.mp4".equals(text(list, 0, R.id.tv_item_screenRecord_name)) ? 0 : 1;
        JZVideoPlayerStandard player = list.getChildAt(row).findViewById(R.id.jzv_item_scrrenRecord_thumb);
        // The player's thumbnail image view has a drawable.
        assertNotNull(player.thumbImageView.getDrawable());

        click(list.getChildAt(row).findViewById(R.id.iv_item_screenRecord_delete));
        Dialog ask = ShadowDialog.getLatestDialog();
        // The confirmation names the file being deleted.
        assertEquals("确定要删除‘a.mp4’吗？", ((TextView) ask.findViewById(R.id.tv_window_attention_content)).getText().toString());
        click(ask.findViewById(R.id.tv_window_attention_cancel));
        // Cancelling keeps the file and both rows; confirming deletes it and leaves only b.mp4.
        assertTrue(a.exists() && !ask.isShowing());
        assertEquals(2, rows(screen, R.id.recyc_screenRecord).getChildCount());
        click(list.getChildAt(row).findViewById(R.id.iv_item_screenRecord_delete));
        click(ask.findViewById(R.id.tv_window_attention_confirm));
        assertFalse(a.exists());
        assertEquals(1, rows(screen, R.id.recyc_screenRecord).getChildCount());
        assertEquals("b.mp4", text(list, 0, R.id.tv_item_screenRecord_name));
    }
}
