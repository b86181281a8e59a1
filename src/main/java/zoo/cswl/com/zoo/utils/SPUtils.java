/*
 * Persists the login flag and user profile fields in the private "login" SharedPreferences file
 * and reads them back. Writes go through an editor with apply. Getters fall back to false or ""
 * for keys never written. Both saveUserInfo overloads write the ACCOUNT and PWD keys, so whichever
 * runs last decides the account and password that getLoginUserInfo returns.
 */
package zoo.cswl.com.zoo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import zoo.cswl.com.zoo.bean.LoginData;
import zoo.cswl.com.zoo.bean.UserInfo;

public class SPUtils {
    public static final String LOGIN_STATE = "loginState";
    private static final String HEAD = "head";
    private static final String UID = "uid";
    private static final String ADDRESS = "address";
    private static final String NICKNAME = "nickname";
    private static final String PHONE = "phone";
    private static final String QQ = "qq";
    private static final String SEX = "sex";
    private static final String SIGNATURE = "signature";
    private static final String WX = "wx";
    public static final String PWD = "pwd";
    public static final String ACCOUNT = "account";
    public static final String HEAD_TEMP = "head_temp";

    public static void setLoginState(Context context, boolean state) {
        SharedPreferences login = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        login.edit().putBoolean(LOGIN_STATE, state).apply();
    }

    public static boolean getLoginState(Context context) {
        SharedPreferences login = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        return login.getBoolean(LOGIN_STATE, false);
    }

    /**
     * This temporary head path is also copied into the UserInfo built by getLoginUserInfo.
     */
    public static void setHeadTemp(Context context, String path) {
        SharedPreferences login = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        login.edit().putString(HEAD_TEMP, path).apply();
    }

    public static String getHeadTemp(Context context) {
        SharedPreferences login = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        return login.getString(HEAD_TEMP, "");
    }

    public static void saveUserInfo(Context context, String account, String pwd) {
        SharedPreferences loginSP = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        loginSP.edit().putString(ACCOUNT, account).putString(PWD, pwd).apply();
    }

    /**
     * Assembles a UserInfo from the account and password keys and attaches a LoginData filled from
     * the profile keys. The same stored password goes into both objects. Each read defaults to "",
     * so no field is null even before any login has been saved.
     */
    public static UserInfo getLoginUserInfo(Context context) {
        SharedPreferences login = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        String account = login.getString(ACCOUNT, "");
        String pwd = login.getString(PWD, "");
        UserInfo userInfo = new UserInfo(account, pwd);
        userInfo.setHead_temp(login.getString(HEAD_TEMP, ""));
        LoginData loginData = new LoginData();
        loginData.setAddress(login.getString(ADDRESS, ""));
        loginData.setHead(login.getString(HEAD, ""));
        loginData.setNickName(login.getString(NICKNAME, ""));
        loginData.setPassword(pwd);
        loginData.setPhone(login.getString(PHONE, ""));
        loginData.setQq(login.getString(QQ, ""));
        loginData.setSex(login.getString(SEX, ""));
        loginData.setSignature(login.getString(SIGNATURE, ""));
        loginData.setUid(login.getString(UID, ""));
        loginData.setWx(login.getString(WX, ""));
        userInfo.setLoginData(loginData);
        return userInfo;
    }

    public static void saveUserInfo(Context context, LoginData loginData) {
        SharedPreferences login = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        // The phone number is written under both ACCOUNT and PHONE, so after this call the stored
        // account equals the phone and replaces any value saved by the account/password overload.
        SharedPreferences.Editor edit = login.edit()
            .putString(UID, loginData.getUid())
            .putString(ADDRESS, loginData.getAddress())
            .putString(HEAD, loginData.getHead())
            .putString(NICKNAME, loginData.getNickName())
            .putString(PWD, loginData.getPassword())
            .putString(ACCOUNT, loginData.getPhone())
            .putString(PHONE, loginData.getPhone())
            .putString(QQ, loginData.getQq())
            .putString(SEX, loginData.getSex())
            .putString(SIGNATURE, loginData.getSignature())
            .putString(WX, loginData.getWx());
        // apply updates the in-memory values at once and writes to disk in the background, so this
        // returns without waiting and reports no write failure.
        edit.apply();
    }

}
