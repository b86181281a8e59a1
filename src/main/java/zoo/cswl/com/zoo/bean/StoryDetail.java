/*
 * Holds one story's id and its text body, accessed only through plain getters and setters.
 */
package zoo.cswl.com.zoo.bean;

public class StoryDetail {
	
	int sid;//	int	n	文章Id
	String storyText;//	string	n	文章内容

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public String getStoryText() {
		return storyText;
	}

	public void setStoryText(String storyText) {
		this.storyText = storyText;
	}

}
