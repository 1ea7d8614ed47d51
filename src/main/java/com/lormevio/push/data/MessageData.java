/*
 * Mutable holder for one stored chat message, with a public no-arg constructor, getters and
 * setters over eleven fields, and a toString that prints them all. Nothing validates or defaults
 * the fields, so an unset string reads as null and an unset number reads as 0. A caller builds an
 * empty row and fills it by calling the setters one by one.
 */
package com.lormevio.push.data;

/**
 * One stored chat message row of MessageControl (table msgrecord).
 */
public class MessageData {

    private String appSessionId;
    private String appUserId;
    private String content;
    private String serviceHeaderImg;
    private String servicername;
    private String sessionId;
    /**
     * source, type and viewType are plain ints, and no method here limits the values they take.
     */
    private int source;
    /**
     * Kept as a long, so a millisecond count such as System.currentTimeMillis() fits without the
     * overflow an int would hit.
     */
    private long timemillis;
    private int type;
    private String userSessionId;
    private int viewType;

    /**
     * The explicit no-arg constructor lets a caller create an empty row before filling it through
     * the setters.
     */
    public MessageData() {
    }

    public String getAppSessionId() {
        return appSessionId;
    }

    public void setAppSessionId(String appSessionId) {
        this.appSessionId = appSessionId;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getServiceHeaderImg() {
        return serviceHeaderImg;
    }

    public void setServiceHeaderImg(String serviceHeaderImg) {
        this.serviceHeaderImg = serviceHeaderImg;
    }

    public String getServicername() {
        return servicername;
    }

    public void setServicername(String servicername) {
        this.servicername = servicername;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public long getTimemillis() {
        return timemillis;
    }

    public void setTimemillis(long timemillis) {
        this.timemillis = timemillis;
    }

    public int getType() {
        return type;
    }

    public String getUserSessionId() {
        return userSessionId;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public String toString() {
        // Quotes every string field and prints the message content in full, so logging a row
        // writes the text; a null string shows as 'null' between the quotes.
        return "MessageData{" +
                "appSessionId='" + appSessionId + '\'' +
                ", appUserId='" + appUserId + '\'' +
                ", content='" + content + '\'' +
                ", serviceHeaderImg='" + serviceHeaderImg + '\'' +
                ", servicername='" + servicername + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", source=" + source +
                ", timemillis=" + timemillis +
                ", type=" + type +
                ", userSessionId='" + userSessionId + '\'' +
                ", viewType=" + viewType +
                '}';
    }
}
