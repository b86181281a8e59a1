/*
 * A mutable record of a user's profile in which every field, uid included, is a String with a
 * plain getter and setter. Nothing is validated, and any field not set stays null. UserInfo holds
 * one of these next to the saved account and password.
 */
package zoo.cswl.com.zoo.bean;

public class LoginData {
    /**
     * uid is text rather than a number, so any match against it is a string comparison.
     */
    private String uid;
    private String address;
    private String head;
    private String nickName;
    private String password;
    private String phone;
    private String qq;
    /**
     * sex is free text; no fixed set of values is enforced here.
     */
    private String sex;
    private String signature;
    private String wx;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }
}
