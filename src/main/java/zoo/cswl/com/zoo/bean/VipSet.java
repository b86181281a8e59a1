/*
 * An immutable option pairing a name with an int money value, both fixed at construction.
 */
package zoo.cswl.com.zoo.bean;

public class VipSet {
    private String name;
    private int money;

    public VipSet(String name, int money) {
        this.name = name;
        this.money = money;
    }

    public String getName() {
        return name;
    }

    public int getMoney() {
        return money;
    }
}
