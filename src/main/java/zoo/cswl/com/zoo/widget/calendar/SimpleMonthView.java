/*
 * Draws a month grid of days for the haibin calendar library, with all painting done in the
 * MonthView callbacks. onPreviewHook sets the circle radius that every cell uses. onDrawText then
 * draws each cell in one of three ways: a filled and outlined circle with the day number, a red
 * "+30" for a day with a scheme, or a present icon on the first day of an adjacent month.
 * onDrawScheme adds a signed-in icon to current-month days. The paints and mRadius are shared by
 * every cell, so any change to a shared text paint is undone after use.
 */
package zoo.cswl.com.zoo.widget.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

import java.lang.reflect.Field;
import java.util.List;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.utils.DensityUtil;

/**
 * 代码初始化，无xml定义
 */
public class SimpleMonthView extends MonthView {

    /**
     * Holds the list read from BaseView's mItems by reflexAddExtraItem; the same list object is
     * written back afterwards.
     */
    private List<Calendar> myItems;

    /**
     * Radius in pixels for both the fill circle and the outline circle, set in onPreviewHook from
     * the cell size.
     */
    private int mRadius;//日期图标半径

    public static final int COLOR_BG_DAY = 0xFFB8D741; //日期背景色
    public static final int COLOR_BG_DAY_CURRENT = 0xFFF8B551;  //今日背景色
    public static final int COLOR_STROKE_DAY = 0xFF079B44;  //描边

    private Paint mDayBGPaint;
    private Paint mDayBGStrokePaint;

    public SimpleMonthView(Context context) {

        super(context);
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);

        // 日期背景画笔
        mDayBGPaint = new Paint();
        mDayBGPaint.setStyle(Paint.Style.FILL);
        mDayBGPaint.setAntiAlias(true);

        // 日期背景描边画笔
        mDayBGStrokePaint = new Paint();
        mDayBGStrokePaint.setStyle(Paint.Style.STROKE);
        mDayBGStrokePaint.setAntiAlias(true);
        // The outline width is 1dp converted to pixels for the current screen.
        mDayBGStrokePaint.setStrokeWidth(DensityUtil.dip2px(context,1));
        mDayBGStrokePaint.setColor(COLOR_STROKE_DAY);
    }

    /**
     * Reads the list behind BaseView's private mItems field, appends one empty Calendar and stores
     * the same list back; any reflection failure, including a missing field, is only printed and
     * leaves the items as they were.
     */
    private void reflexAddExtraItem() {
        try {
            Class<?> clazz = Class.forName("com.haibin.calendarview.BaseView");
            Field mItemsField = getField(clazz, "mItems");

            myItems = getFieldValue(this, mItemsField);

            Calendar presentItem = new Calendar();
            myItems.add(presentItem);

            //将此值已经赋值给BaseView对象,BaseView对象不得为null
            setFieldValue(this,mItemsField,myItems);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up a declared field by name starting at clazz; a NoSuchFieldException is swallowed, so
     * the result is null when the lookup fails.
     */
    private Field getField(Class<?> clazz, String fieldName) {
        Class<?> tempClass = clazz;
        Field field = null;
        for (; tempClass != Object.class; tempClass = clazz.getClass().getSuperclass()) {
            try {
                field = tempClass.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                //field =null,try up一级
            }
        }
        return field;
    }

    private void setFieldValue(Object obj, Field field, Object val) throws IllegalAccessException {
        field.setAccessible(true);
        field.set(obj, val);
    }

    /**
     * Returns the field's value cast to a list of Calendar, or null if access is refused; the cast
     * is unchecked, so a wrong element type only fails where the elements are used.
     */
    private List<Calendar> getFieldValue(MonthView monthView, Field field) {
        field.setAccessible(true);
        List<Calendar> result = null;
        try {
            result = (List<Calendar>) field.get(monthView);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPreviewHook() {
        // The radius is two fifths of the shorter cell side, with the integer division done first:
        // a 100x84 cell gives 84 / 5 = 16, then 16 * 2 = 32, not 33.6.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        //禁用彩色背景绘制模式
        mSchemePaint.setStyle(Paint.Style.STROKE); //设置空心圆

    }

    @Override
    protected void onLoopStart(int x, int y) {
    }

    /**
     * Adds nothing for the selected state.
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        return true;
    }

    /**
     * Draws the day's circle centred in the cell, filling it first and then drawing the 1dp
     * outline on top so the edge stays visible. Today uses COLOR_BG_DAY_CURRENT and every other
     * day uses COLOR_BG_DAY. Its only caller ignores the return value.
     */
    protected boolean onDrawCommonBG(Canvas canvas, Calendar calendar, int x, int y,boolean isSelect) {
        final int cx = x + mItemWidth / 2;
        final int cy = y + mItemHeight / 2;
        if (calendar.isCurrentDay()){
            mDayBGPaint.setColor(COLOR_BG_DAY_CURRENT);
        }else{
            mDayBGPaint.setColor(COLOR_BG_DAY);
        }

        canvas.drawCircle(cx, cy, mRadius, mDayBGPaint);
        canvas.drawCircle(cx, cy, mRadius, mDayBGStrokePaint);
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        //只在当前月份绘制已签到图标
        if (calendar.isCurrentMonth()){
            drawDayIcon(canvas,x,y,R.drawable.bg_signed_day);
        }
    }

    /**
     * Decodes the icon on every call and centres it in a fixed 36dp square whose corner is the
     * cell origin (x, y), not in the real cell size. For example, a 72px square and a 48px-wide
     * bitmap put the icon 12px right of and 12px below the corner.
     */
    private void drawDayIcon(Canvas canvas, int x, int y, int iconRes) {
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), iconRes);
        Paint paint = new Paint(); //创建画笔
        paint.setAntiAlias(true); //设置抗锯齿
        //计算bitmap要绘制的位置,日期格按36x36dp计算
        int itemSize = DensityUtil.dip2px(getContext(),36);
        int left = (itemSize - bitmap.getWidth()) / 2 + x;
        int top = (itemSize - bitmap.getWidth()) / 2 + y;
        canvas.drawBitmap(bitmap, left, top, paint); //绘制bitmap
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {

        int cx = x + mItemWidth / 2;

        // Days outside the current month get no number: the first day of such a month gets a
        // present icon and all other days stay blank.
        if (!calendar.isCurrentMonth()){
            if (calendar.getDay() == 1){  //非当前月的1号
                drawDayIcon(canvas,x,y,R.drawable.ic_present_black);
            }
        }else{
            // mTextBaseLine is an offset within a cell, so adding y moves the baseline into this
            // row.
            float baselineY = mTextBaseLine + y;

            if (hasScheme) {
            /*************************************
             * 绘制+积分描边文字
             ***********************************/
                Paint textPaint;
                if (calendar.isCurrentDay()) {  //当前天
                    textPaint = mCurDayTextPaint;
                } else if (calendar.isCurrentMonth()) { //当前月
                    textPaint = mSchemeTextPaint;
                } else {                        //非当前月
                    textPaint = mOtherMonthTextPaint;
                }

                // This paint is shared with other cells, so its style and colour are saved here
                // and restored after the two-pass text.
                Paint.Style cacheStyle = textPaint.getStyle();
                int cacheColor = textPaint.getColor();
                textPaint.setStyle(Paint.Style.STROKE);
                textPaint.setColor(Color.WHITE);
                textPaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 1));
                // The white stroke is drawn first and the same text is then filled in red over it,
                // which gives red digits with a white outline.
                canvas.drawText("+30", cx, baselineY, textPaint);
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setColor(Color.RED);
                canvas.drawText("+30", cx, baselineY, textPaint);
                textPaint.setStyle(cacheStyle);
                textPaint.setColor(cacheColor);
            } else {
                //绘制日期背景和文字
                onDrawCommonBG(canvas, calendar, x, y, false);
                // The background circle is drawn before the number so the digits sit on top of it.
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                        calendar.isCurrentDay() ? mCurDayTextPaint :
                                calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            }

        }
    }

}
