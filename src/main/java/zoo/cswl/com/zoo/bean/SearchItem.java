/*
 * An immutable search entry pairing a name with an int type whose values are not defined here.
 */
package zoo.cswl.com.zoo.bean;

public class SearchItem {
    private String name;
    private int type;

    public SearchItem(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
