/*
 * Plain mutable holder for a user's account and session values, with a getter and setter per field
 * and no constructor of its own. A new object starts with every String null and every int 0 until
 * its setters run or its fields are assigned.
 */
package com.milero.sdk.bean;

public class UserInfo {
    public String user_phone;
    public String user_name;
    /**
     * session_id and user_id are plain Strings, and the setters check neither format nor length.
     */
    public String session_id;
    public String user_id;
    /**
     * Both notice strings are stored exactly as given; nothing here decides whether a notice is
     * shown.
     */
    public String notice_no_popup;
    public String notice_popup;
    /**
     * Kept as a String and not parsed into a number here.
     */
    public String remaining_time;
    /**
     * These four int fields read as 0 until set, so a caller cannot tell an unset value from an
     * explicit 0.
     */
    public int is_adult;
    public int is_idauth;
    public int is_bindphone;
    public int id_auth;

    public int getId_auth() {
        return this.id_auth;
    }

    public int getIs_adult() {
        return this.is_adult;
    }

    public int getIs_bindphone() {
        return this.is_bindphone;
    }

    public int getIs_idauth() {
        return this.is_idauth;
    }

    public String getNotice_no_popup() {
        return this.notice_no_popup;
    }

    public String getNotice_popup() {
        return this.notice_popup;
    }

    public String getRemaining_time() {
        return this.remaining_time;
    }

    public String getSession_id() {
        return this.session_id;
    }

    public String getUser_id() {
        return this.user_id;
    }

    public String getUser_name() {
        return this.user_name;
    }

    public String getUser_phone() {
        return this.user_phone;
    }

    public void setId_auth(int id_auth) {
        this.id_auth = id_auth;
    }

    public void setIs_adult(int is_adult) {
        this.is_adult = is_adult;
    }

    public void setIs_bindphone(int is_bindphone) {
        this.is_bindphone = is_bindphone;
    }

    public void setIs_idauth(int is_idauth) {
        this.is_idauth = is_idauth;
    }

    public void setNotice_no_popup(String notice_no_popup) {
        this.notice_no_popup = notice_no_popup;
    }

    public void setNotice_popup(String notice_popup) {
        this.notice_popup = notice_popup;
    }

    public void setRemaining_time(String remaining_time) {
        this.remaining_time = remaining_time;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }
}
