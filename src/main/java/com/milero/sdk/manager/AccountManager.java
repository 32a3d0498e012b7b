/*
 * Holds the logged-in user, a logout flag and access to stored accounts as a lazily created
 * process-wide singleton. Tokens are kept in shared preferences under a single key, and account
 * history is delegated to an AccountDao. Apart from getAccounts, the DAO-backed methods need
 * setDbAccount to have been called first.
 */
package com.milero.sdk.manager;

import android.app.Activity;

import com.milero.sdk.bean.UserInfo;
import com.milero.sdk.db.AccountDao;
import com.milero.sdk.ui.ViewType;
import com.milero.sdk.user.UserActivity;
import com.milero.sdk.util.SharePrefUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountManager {
    // 注册时用户输入的用户名
    public String tempAccount;
    public UserInfo user;
    public AccountDao mDBAccount;
    public static AccountManager instance;
    public boolean isLogout = false;

    public boolean isLogout() {
        return isLogout;
    }

    public String getTempAccount() {
        return tempAccount;
    }

    public void setTempAccount(String tempAccount) {
        this.tempAccount = tempAccount;
    }

    /**
     * Synchronized so two threads calling get at once cannot create two instances.
     */
    public static synchronized AccountManager get() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public String getTokenFromSharePreference() {
        return SharePrefUtil.getString("key_token", "");
    }

    public void saveToken(String accessToken) {
        isLogout = false;
        // Saving a token counts as a fresh login, so the logout flag is cleared first.
        SharePrefUtil.putString("key_token", accessToken);
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public void setDbAccount(AccountDao dbAccount) {
        this.mDBAccount = dbAccount;
    }

    /**
     * Reads through the singleton and needs a user to be set; after logout the user is null.
     */
    public String getUserName() {

        return AccountManager.get().getUser().getUser_name();

    }

    public void resetAccountByUid(String uid, String oldName, String newName) {
        mDBAccount.updateAccountName(uid, oldName, newName);
    }

    public List<String> getAccounts() {
        // This is the one DAO call with a fallback: before setDbAccount it returns an empty list.
        if (mDBAccount == null) {
            return new ArrayList<>();
        }
        return mDBAccount.getRecentAccountNames();
    }

    public List<Map<String, String>> getAccountsWithTime() {
        return mDBAccount.getRecentAccounts();
    }

    public void saveAccount(String uid, String name, String password, String loginTime, String nickName, int loginType) {
        // Adds the save time in whole seconds since the epoch; for example, 1,700,000,000,123 ms
        // becomes 1,700,000,000.
        mDBAccount.saveAccount(uid, name, password, loginTime, nickName, loginType, (int) (System.currentTimeMillis() / 1000));
    }

    public String getPassword(String name) {
        return mDBAccount.getPassword(name);
    }

    public Map<String, String> getQuickLoginAccount() {
        return mDBAccount.getLastLoginAccount();
    }

    public void clearPassword(String user_name) {
        // The single-argument form passes the name as both the name and the uid argument.
        mDBAccount.clearPasswordByName(user_name, user_name);
    }

    public void clearPassword(String user_name, String u_id) {
        mDBAccount.clearPasswordByName(user_name, u_id);
    }

    public String getUid() {
        // Returns an empty string instead of null when no user is logged in.
        return user != null ? user.getUser_id() : "";
    }

    public void exit() {

    }

    public void showVerifyRealName(Activity activity) {
        activity.startActivity(UserActivity.newIntent(activity, ViewType.RealNameView));
    }

    /**
     * Only the in-memory user is cleared; the token saved in shared preferences is left as it is.
     */
    public void logout() {
        user = null;
        isLogout = true;
    }
}
