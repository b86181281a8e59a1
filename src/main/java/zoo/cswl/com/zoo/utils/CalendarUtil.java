/*
 * Converts a calendar-view day into a 0-based weekday through java.util.Calendar.
 */
package zoo.cswl.com.zoo.utils;

import com.haibin.calendarview.Calendar;

public class CalendarUtil {
    /**
     * 某天是星期几：0 为星期日，1 为星期一 … 6 为星期六
     */
    public static int getWeekFormCalendar(Calendar calendar) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        // The view's month is 1-based and java.util's is 0-based, hence the -1; clear() leaves no
        // field from the current moment behind.
        date.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        return date.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }
}
