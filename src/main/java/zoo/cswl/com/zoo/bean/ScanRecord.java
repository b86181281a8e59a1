/*
 * A mutable record of one scan with a uid, a time string, a url and an int version; the three
 * strings stay null until set.
 */
package zoo.cswl.com.zoo.bean;

public class ScanRecord {
    private String uid;
    private String time;
    private String url;
    private int version;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
