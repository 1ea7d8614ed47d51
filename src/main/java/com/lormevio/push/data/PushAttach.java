/*
 * Read-only view of a push attachment, with seven private fields, getters only, and no constructor
 * or setters. Values come in when Gson deserializes the enclosing PushRecord in
 * GetuiIntentService. A key missing from the JSON leaves its field null; that includes type,
 * because it is a boxed Integer rather than an int.
 */
package com.lormevio.push.data;

/**
 * Attachment of a push record: the notification content that PushMessageHandler copies into a
 * NotificationAttach before showing it.
 */
public class PushAttach {

    private String _id;
    private String content;
    private String createTime;
    private String subContent;
    private String img;
    private Integer type;
    private String uri;

    public String get_id() {
        return _id;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getSubContent() {
        return subContent;
    }

    public String getImg() {
        return img;
    }

    public Integer getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return "PushAttach{" +
                "_id='" + _id + '\'' +
                ", content='" + content + '\'' +
                ", createTime='" + createTime + '\'' +
                ", subContent='" + subContent + '\'' +
                ", img='" + img + '\'' +
                ", type=" + type +
                ", uri='" + uri + '\'' +
                '}';
    }
}
