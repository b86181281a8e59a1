/*
 * A notice list entry with a long iid and a title, both mutable and zero or null until set.
 */
package zoo.cswl.com.zoo.bean;

public class Notice {
    private long iid;
    private String title;

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
