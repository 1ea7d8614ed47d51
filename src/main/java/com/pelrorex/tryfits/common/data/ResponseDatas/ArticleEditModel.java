/*
 * Holds an article being edited: cover, title, labels, body and tags, plus a version and an id.
 * Gson fills it from a response. The editor then changes cover, title, labels, content and id
 * through setters before the object is sent again. tagInfos and version can only come from JSON.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class ArticleEditModel {
    @Expose
    private String coverUrl;
    @Expose
    private String title;
    @Expose
    private List<String> lables;
    @Expose
    private String content;
    @Expose
    private List<ArticlesMomentsTagInfo> tagInfos;
    @Expose
    private int version;
    /**
     * Boxed, so it stays null when the JSON has no id.
     */
    @Expose
    private Long id;

    public ArticleEditModel() {
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getLables() {
        return lables;
    }

    public void setLables(List<String> lables) {
        this.lables = lables;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ArticlesMomentsTagInfo> getTagInfos() {
        return tagInfos;
    }

    public int getVersion() {
        return version;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
