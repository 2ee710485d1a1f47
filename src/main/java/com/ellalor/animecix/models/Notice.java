package com.ellalor.animecix.models;

/**
 * The notice document. Field names equal the JSON keys; noticeId 0 or 99 means no notice.
 */
public class Notice {
    private int noticeId;
    private String title;
    private String body;

    public int getNoticeId() {
        return noticeId;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
