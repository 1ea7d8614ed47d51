/*
 * Read-only push message that GetuiIntentService parses from JSON with Gson, so the field names
 * double as the JSON keys, and it has no setters. A missing key leaves type at 0 and pushid at 0L.
 * contentType is a boxed Integer, so it and attach stay null when absent, and readers of those two
 * must handle null.
 */
package com.lormevio.push.data;

/**
 * One push message as delivered by a push channel. PushControl stores title, desc, type, target
 * and pushid in its table (see PushControl.PushRecord for the column names); contentType and
 * attach decide whether the app shows it as a notification.
 */
public class PushRecord {

    private String title;
    private String desc;
    private int type;
    private String target;
    private long pushid;
    private Integer contentType;
    private PushAttach attach;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getType() {
        return type;
    }

    public String getTarget() {
        return target;
    }

    public long getPushid() {
        return pushid;
    }

    public Integer getContentType() {
        return contentType;
    }

    public PushAttach getAttach() {
        return attach;
    }

    @Override
    public String toString() {
        // Nests the attachment's own toString, or prints null when there is no attachment.
        return "PushRecord{" +
                "title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", type=" + type +
                ", target='" + target + '\'' +
                ", pushid=" + pushid +
                ", contentType=" + contentType +
                ", attach=" + attach +
                '}';
    }
}
