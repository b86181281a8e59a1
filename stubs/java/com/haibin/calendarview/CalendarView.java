/*
 * A small replacement, written for this app, of the com.haibin.calendarview library, which Maven
 * Central does not serve. Only the parts the app uses are here.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows one month as a grid of days, weeks starting on Sunday. The month view is the MonthView
 * subclass named by the XML attribute month_view. All-mode always shows 6 rows; fix-mode shows
 * only the rows the month needs. Either way the rows are filled up with the neighbouring months'
 * days. It starts on today's month with today selected.
 */
public class CalendarView extends FrameLayout {

    public interface OnCalendarSelectListener {
        /** Never called here: this view has no range limit. */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    private final MonthView mMonthView;
    private OnCalendarSelectListener mSelectListener;
    private OnMonthChangeListener mMonthChangeListener;
    private Map<String, Calendar> mSchemeDates;
    private boolean mAllMode;
    /** The month shown. */
    private int mYear;
    private int mMonth;
    private Calendar mSelected;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String name = attrs == null ? null : attrs.getAttributeValue(RES_AUTO, "month_view");
        if (name == null) {
            throw new IllegalArgumentException("CalendarView needs app:month_view");
        }
        try {
            mMonthView = Class.forName(name).asSubclass(MonthView.class)
                    .getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create month view " + name, e);
        }
        mMonthView.mParent = this;
        addView(mMonthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mSelected = date(java.util.Calendar.getInstance());
        mYear = mSelected.getYear();
        mMonth = mSelected.getMonth();
        rebuild();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    /** Today's year. */
    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    /** Today's month, 1 to 12. */
    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    /** Today's day of the month. */
    public int getCurDay() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
    }

    public Calendar getSelectedCalendar() {
        return mSelected;
    }

    /** Shows today's month and selects today. */
    public void scrollToCurrent() {
        show(getCurYear(), getCurMonth(), getCurDay(), false);
    }

    /** Shows the given month and selects the given day. */
    public void scrollToCalendar(int year, int month, int day) {
        show(year, month, day, false);
    }

    /** Days whose toString key is in the map take that entry's scheme and scheme colour. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        mSchemeDates = schemeDates;
        rebuild();
    }

    /** Redraws with the current marks. */
    public void update() {
        rebuild();
    }

    public void setAllMode() {
        mAllMode = true;
        rebuild();
    }

    public void setFixMode() {
        mAllMode = false;
        rebuild();
    }

    boolean isSelected(Calendar calendar) {
        return mSelected != null && mSelected.key() == calendar.key();
    }

    /** A tapped day: select it, moving to its month if it belongs to another one. */
    void onItemClick(Calendar calendar) {
        show(calendar.getYear(), calendar.getMonth(), calendar.getDay(), true);
    }

    private void show(int year, int month, int day, boolean isClick) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        mSelected = date(c);
        boolean monthChanged = mSelected.getYear() != mYear || mSelected.getMonth() != mMonth;
        mYear = mSelected.getYear();
        mMonth = mSelected.getMonth();
        rebuild();
        if (mSelectListener != null) {
            mSelectListener.onCalendarSelect(mSelected, isClick);
        }
        if (monthChanged && mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(mYear, mMonth);
        }
    }

    /** Builds the shown month's grid again; the selection moves to the new day objects. */
    private void rebuild() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        int today = date(c).key();
        c.clear();
        c.set(mYear, mMonth - 1, 1);
        int before = c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int days = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        int cells = mAllMode ? 42 : (before + days + 6) / 7 * 7;
        c.add(java.util.Calendar.DAY_OF_MONTH, -before);
        List<Calendar> items = new ArrayList<>(cells);
        for (int i = 0; i < cells; i++) {
            Calendar day = date(c);
            day.currentDay = day.key() == today;
            day.currentMonth = day.getYear() == mYear && day.getMonth() == mMonth;
            Calendar mark = mSchemeDates == null ? null : mSchemeDates.get(day.toString());
            if (mark != null) {
                day.setScheme(mark.getScheme());
                day.setSchemeColor(mark.getSchemeColor());
            }
            if (isSelected(day)) {
                mSelected = day;
            }
            items.add(day);
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        mMonthView.mItems = items;
        mMonthView.requestLayout();
        mMonthView.invalidate();
    }

    private static Calendar date(java.util.Calendar c) {
        Calendar calendar = new Calendar();
        calendar.setYear(c.get(java.util.Calendar.YEAR));
        calendar.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        calendar.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        return calendar;
    }
}
