/*
 * account and pwd are fixed by the constructor and have no setters, while head_temp and loginData
 * are set later and read as null before that.
 */
package zoo.cswl.com.zoo.bean;

/**
 * The saved log-in: account and password, the temporary head picture and the user's data.
 */
public class UserInfo {
    private String account;
    private String pwd;
    private String head_temp;
    private LoginData loginData;

    public UserInfo(String account, String pwd) {
        this.account = account;
        this.pwd = pwd;
    }

    public String getAccount() {
        return account;
    }

    public String getPwd() {
        return pwd;
    }

    public String getHead_temp() {
        return head_temp;
    }

    public void setHead_temp(String head_temp) {
        this.head_temp = head_temp;
    }

    public LoginData getLoginData() {
        return loginData;
    }

    public void setLoginData(LoginData loginData) {
        this.loginData = loginData;
    }
}
