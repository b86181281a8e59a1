/*
 * A full notice held as five strings (informDate, title, pageView, image, content) with getters
 * and setters and no parsing.
 */
package zoo.cswl.com.zoo.bean;

public class NoticeDetail {
    private String informDate;
    private String title;
    /**
     * pageView is a String, so any count it carries has to be parsed before doing arithmetic.
     */
    private String pageView;
    private String image;
    private String content;

    public String getInformDate() {
        return informDate;
    }

    public void setInformDate(String informDate) {
        this.informDate = informDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPageView() {
        return pageView;
    }

    public void setPageView(String pageView) {
        this.pageView = pageView;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
