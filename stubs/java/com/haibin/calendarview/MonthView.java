/*
 * A small replacement, written for this app, of the com.haibin.calendarview library, which Maven
 * Central does not serve. Only the parts the app uses are here.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * Draws the grid of mItems, 7 columns and one row per 7 days, through the hooks a subclass
 * implements, and reports a tapped day to its CalendarView.
 */
public abstract class MonthView extends BaseView {

    /** The owning view; it keeps the selection and handles clicks. */
    CalendarView mParent;
    private final int mDefaultItemHeight;
    private final int mDefaultSchemeColor;
    private int mDownIndex = -1;

    public MonthView(Context context) {
        super(context);
        mDefaultItemHeight = (int) (56 * context.getResources().getDisplayMetrics().density + 0.5f);
        mDefaultSchemeColor = mSchemePaint.getColor();
    }

    /** Called once a draw, after the cell size is known. */
    protected abstract void onPreviewHook();

    /** Called before each cell is drawn; x and y are the cell's top left corner. */
    protected abstract void onLoopStart(int x, int y);

    /** Draws the selected cell; returning true also draws its scheme. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    private int rows() {
        return mItems.size() / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(7 * mDefaultItemHeight, widthMeasureSpec);
        int height = resolveSize(rows() * mDefaultItemHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int rows = rows();
        if (rows == 0) {
            return;
        }
        mItemWidth = getWidth() / 7;
        mItemHeight = getHeight() / rows;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2;
        onPreviewHook();
        for (int i = 0; i < rows * 7; i++) {
            Calendar calendar = mItems.get(i);
            int x = i % 7 * mItemWidth;
            int y = i / 7 * mItemHeight;
            onLoopStart(x, y);
            boolean hasScheme = calendar.hasScheme();
            boolean isSelected = mParent != null && mParent.isSelected(calendar);
            if (hasScheme) {
                int color = calendar.getSchemeColor();
                mSchemePaint.setColor(color != 0 ? color : mDefaultSchemeColor);
            }
            if (isSelected) {
                if (onDrawSelected(canvas, calendar, x, y, hasScheme) && hasScheme) {
                    onDrawScheme(canvas, calendar, x, y);
                }
            } else if (hasScheme) {
                onDrawScheme(canvas, calendar, x, y);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    /** The index in mItems of the cell at this point, or -1. */
    private int indexAt(float x, float y) {
        if (mItemWidth <= 0 || mItemHeight <= 0 || x < 0 || y < 0) {
            return -1;
        }
        int column = (int) (x / mItemWidth);
        int row = (int) (y / mItemHeight);
        return column < 7 && row < rows() ? row * 7 + column : -1;
    }

    /** A tap is a down and an up on the same cell. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = indexAt(event.getX(), event.getY());
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownIndex = index;
            return index >= 0;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && index >= 0 && index == mDownIndex) {
            performClick();
            if (mParent != null) {
                mParent.onItemClick(mItems.get(index));
            }
        }
        return true;
    }
}
