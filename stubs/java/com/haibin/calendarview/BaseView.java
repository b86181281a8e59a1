/*
 * A small replacement, written for this app, of the com.haibin.calendarview library, which Maven
 * Central does not serve. Only the parts the app uses are here.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the days of the grid, the cell size and the paints that month views draw with.
 */
public abstract class BaseView extends View {

    /** The grid's days, row by row, 7 a row. Never null; the app reaches it by reflection. */
    protected List<Calendar> mItems = new ArrayList<>();
    protected int mItemWidth;
    protected int mItemHeight;
    /** Text baseline measured from the top of a cell. */
    protected float mTextBaseLine;

    protected Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSchemeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mCurDayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mCurMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mOtherMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseView(Context context) {
        super(context);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                context.getResources().getDisplayMetrics());
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0x5039B4E5);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setColor(0xFF40DB25);
        styleTextPaint(mSchemeTextPaint, 0xFF333333, textSize);
        styleTextPaint(mCurDayTextPaint, 0xFFE53935, textSize);
        styleTextPaint(mCurMonthTextPaint, 0xFF333333, textSize);
        styleTextPaint(mOtherMonthTextPaint, 0xFFBBBBBB, textSize);
    }

    private static void styleTextPaint(Paint paint, int color, float size) {
        paint.setColor(color);
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.CENTER);
    }
}
