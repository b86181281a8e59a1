/*
 * A two-string holder for an animal's detail text and image; both stay null until set, and no
 * format is checked.
 */
package zoo.cswl.com.zoo.bean;

public class AnimalDetail {
    private String textdetails;
    private String image;

    public String getTextdetails() {
        return textdetails;
    }

    public void setTextdetails(String textdetails) {
        this.textdetails = textdetails;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
