/*
 * Describes one video by display name, absolute file path and thumbnail path, each settable, plus
 * an int totalTime that has only a getter.
 */
package zoo.cswl.com.zoo.bean;

public class VideoBean {
    private String name;
    private String absolutePath;
    private String thumbnailPath;
    private int totalTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public int getTotalTime() {
        return totalTime;
    }

}
