/*
 * A small replacement, written for this app, of the com.haibin.calendarview library, which Maven
 * Central does not serve. Only the parts the app uses are here.
 */
package com.haibin.calendarview;

/**
 * One day of the grid. A day with a scheme is a marked day. toString gives a key unique per date,
 * such as "20261218".
 */
public class Calendar {

    private int year;
    private int month;
    private int day;
    private String scheme;
    private int schemeColor;
    /** Set by CalendarView when it builds the grid. */
    boolean currentDay;
    boolean currentMonth;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /** 1 to 12. */
    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    /** True when this day is today. */
    public boolean isCurrentDay() {
        return currentDay;
    }

    /** True when this day belongs to the month the view shows. */
    public boolean isCurrentMonth() {
        return currentMonth;
    }

    boolean hasScheme() {
        return scheme != null && !scheme.isEmpty();
    }

    int key() {
        return year * 10000 + month * 100 + day;
    }

    @Override
    public String toString() {
        return String.valueOf(key());
    }
}
