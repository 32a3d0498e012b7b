/*
 * Reads and writes saved login accounts in tab_account through the shared database opened by
 * BaseDao. Saves and uid updates find rows by strUid, while password lookups and clearing match by
 * strName. Recency lists order by the timestemp column, newest first. Passwords go through
 * DecryptUtil.encrypt when stored and DecryptUtil.decrypt when read back, and an empty value stays
 * empty both ways.
 */
package com.milero.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.milero.sdk.util.DecryptUtil;
import com.milero.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountDao extends BaseDao {
    public AccountDao(Context ctx) {
        super(ctx);
    }

    /**
     * 获取最近20条账号信息
     */
    public List<Map<String, String>> getRecentAccounts() {
        // Returns at most 20 maps with the keys username and lasttime, newest timestemp first, or
        // an empty list if the database is closed.
        List<Map<String, String>> results = new ArrayList<>();
        if (this.database.isOpen()) {
            Cursor cursor = this.database.rawQuery("select * from tab_account order by " + "timestemp" + " desc limit 0,20"/*limit结束*/, null);
            while (cursor.moveToNext()) {
                Map<String, String> account = new HashMap<>();
                int index = cursor.getColumnIndex("loginTime");
                String name = cursor.getString(cursor.getColumnIndex("strName"));
                String lastTime = cursor.getString(index);
                account.put("username", name);
                account.put("lasttime", lastTime);
                results.add(account);
            }
            cursor.close();
        }
        return results;
    }

    /**
     * 根据账号id清除密码
     */
    public void clearPasswordByUid(String uid) {
        // Does nothing for an unknown uid; otherwise it blanks the stored password of that row and
        // logs the uid.
        if (hasAccountUid(uid)) {
            ContentValues values = new ContentValues();
            values.put("pss", "");
            database.update("tab_account", values, "strUid = ?", new String[]{uid});
            LogUtil.dwithLine("update uid = %s", uid);
        }
    }

    /**
     * 根据账号用户名清除密码
     */
    public void clearPasswordByName(String uid, String name) {
        // Both arguments are tried as account names and the second one wins. If names 'a' (passed
        // as uid) and 'b' both exist, rows named 'b' are cleared; if neither exists, nothing
        // changes.
        String accountName = "";
        if (hasAccountName(uid)) {
            accountName = uid;
        }

        if (hasAccountName(name)) {
            accountName = name;
        }

        if (!TextUtils.isEmpty(accountName)) {
            ContentValues values = new ContentValues();
            values.put("pss", "");
            // strName is not unique, so every row with this name loses its password.
            database.update("tab_account", values, "strName = ?", new String[]{accountName});
        }

    }


    public void updateAccountName(String uid, String oldName, String newName) {
        // Renames only when the uid already exists; no row is created.
        if (hasAccountUid(uid)) {
            ContentValues values = new ContentValues();
            values.put("strName", newName);
            database.update("tab_account", values, "strUid = ?", new String[]{uid});
        }
    }

    public void saveAccount(String uid, String name, String password, String loginTime, String nickName, int loginType, int timestemp) {
        ContentValues values = new ContentValues();
        values.put("strUid", uid);
        values.put("strName", name);
        // A null or empty password is stored as an empty string without encryption, and
        // getPassword and getLastLoginAccount return it as empty.
        values.put("pss", TextUtils.isEmpty(password) ? "" : DecryptUtil.encrypt(password));
        values.put("loginTime", loginTime);
        values.put("loginType", loginType);
        values.put("thirdNickName", nickName);
        values.put("timestemp", timestemp);

        // Update-or-insert keyed on strUid, the table's unique column. Saving again for the same
        // uid overwrites every column, including timestemp.
        if (hasAccountUid(uid)) {
            database.update("tab_account", values, "strUid = ?", new String[]{uid});
        } else {
            database.insert("tab_account", null, values);
        }
    }

    /**
     * 根据用户名获取密码
     */
    public String getPassword(String name) {
        String password = "";
        // An empty name, no matching row and an empty stored value all give an empty string.
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        Cursor cursor = this.database.rawQuery("select pss from tab_account where  strName = ? ", new String[]{name});
        cursor.moveToFirst();
        // The cursor stays on the first row, so when several rows share this name the first row's
        // password is returned.
        for (int i = 0; i < cursor.getCount(); i++) {
            password = cursor.getString(0);
        }
        cursor.close();
        password = TextUtils.isEmpty(password) ? "" : DecryptUtil.decrypt(password);
        return password;
    }

    /**
     * 最后一次登录的账号
     */
    public Map<String, String> getLastLoginAccount() {
        Map<String, String> result = new HashMap<>();
        if (this.database.isOpen()) {
            // Only the newest row by timestemp is read, so the map holds either three entries
            // (account, password, logintype) or none.
            Cursor cursor = this.database.rawQuery("select strName,pss,loginType from tab_account order by timestemp desc limit 0,1"/*limit结束*/, null);
            while (cursor.moveToNext()) {
                String accountName = cursor.getString(cursor.getColumnIndex("strName"));
                String password = cursor.getString(cursor.getColumnIndex("pss"));
                // loginType is an integer column read as a String, so callers get its decimal
                // text.
                String loginType = cursor.getString(cursor.getColumnIndex("loginType"));
                result.put("account", accountName);
                result.put("password", TextUtils.isEmpty(password) ? "" : DecryptUtil.decrypt(password));
                result.put("logintype", loginType);
                LogUtil.d(accountName);
            }
            cursor.close();
        }
        LogUtil.dwithLine("quickLoginAccount Size = %d", result.size());
        return result;
    }

    /**
     * 获取历史登录账号
     *
     * @return List<String> 账号
     */
    public List<String> getRecentAccountNames() {
        List<String> result = new ArrayList<>();
        if (this.database.isOpen()) {
            Cursor cursor = this.database.rawQuery("select * from tab_account order by " + "timestemp" + " desc limit 0,20"/*limit结束*/,
                    new String[]{});
            while (cursor.moveToNext()) {
                String accountName = cursor.getString(cursor.getColumnIndex("strName"));
                // Null or empty names are skipped, so fewer than 20 names can come back even when
                // 20 rows exist.
                if (!TextUtils.isEmpty(accountName)) {
                    result.add(accountName);
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * True when at least one row has exactly this strName.
     */
    public boolean hasAccountName(String name) {
        boolean exists = false;
        Cursor cursor = this.database.rawQuery("select * from tab_account where strName = ? " /*where条件结束*/, new String[]{name});
        exists = cursor.getCount() > 0 ? true : false;
        cursor.close();
        return exists;
    }

    public boolean hasAccountUid(String uid) {
        boolean exists = false;
        Cursor cursor = this.database.rawQuery("select * from tab_account where strUid = ? " /*where条件结束*/, new String[]{uid});
        exists = cursor.getCount() > 0 ? true : false;
        cursor.close();
        return exists;
    }


}
