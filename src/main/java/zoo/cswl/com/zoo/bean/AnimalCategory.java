/*
 * A named group whose subcategories are Animal objects; the list is null until setSubcategories is
 * called.
 */
package zoo.cswl.com.zoo.bean;

import java.util.List;

public class AnimalCategory {
    private String name;
    private List<Animal> subcategories;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Animal> getSubcategories() {
        return subcategories;
    }

    public void setSubcategories(List<Animal> subcategories) {
        this.subcategories = subcategories;
    }
}
