/*
 * A read-only pair of date and time strings, fixed at construction because there are no setters.
 */
package zoo.cswl.com.zoo.bean;

public class MyWork {
    private String date;
    private String time;

    public MyWork(String date, String time) {
        this.date = date;
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}
