/*
 * Holds an announcement's show flag, title and content. The fields are public and each accessor
 * only reads or writes one of them, so both routes change the same state.
 */
package com.milero.sdk.bean;

/**
 * 公告信息
 */
public class AnnouncementInfo {
    public boolean isShow;
    public String title;
    public String content;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
