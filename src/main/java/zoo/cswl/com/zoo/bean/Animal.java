/*
 * A mutable holder of four fields that can be flattened into a Parcel and rebuilt from one, which
 * is what lets it pass between components.
 */
package zoo.cswl.com.zoo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One animal of a category; handed to AnimalDetailActivity as the "Animal" extra.
 */
public class Animal implements Parcelable {
    private String name;
    private int lid;
    private String icon_url;
    private String status;

    public Animal() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (name, lid, icon_url,
     * status); changing one side without the other shifts every later field.
     */
    protected Animal(Parcel in) {
        name = in.readString();
        lid = in.readInt();
        icon_url = in.readString();
        status = in.readString();
    }

    /**
     * Android looks up this static field by name when unparcelling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<Animal> CREATOR = new Creator<Animal>() {
        @Override
        public Animal createFromParcel(Parcel in) {
            return new Animal(in);
        }

        @Override
        public Animal[] newArray(int size) {
            return new Animal[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(lid);
        dest.writeString(icon_url);
        dest.writeString(status);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLid() {
        return lid;
    }

    public void setLid(int lid) {
        this.lid = lid;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
