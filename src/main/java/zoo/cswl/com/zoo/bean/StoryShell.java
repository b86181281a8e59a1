/*
 * A mutable pair of an int sid and an image string, zero and null until set.
 */
package zoo.cswl.com.zoo.bean;

public class StoryShell {
    private int sid;
    private String image;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
