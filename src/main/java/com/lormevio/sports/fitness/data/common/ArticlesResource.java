/*
 * Bundles an article count, a list of draft article edit models and a list of moment infos into
 * one mutable holder with plain getters and setters. Nothing links the three fields, so
 * articlesSize is not worked out from either list, and callers must keep the three in step
 * themselves.
 */
package com.lormevio.sports.fitness.data.common;

import com.lormevio.sports.fitness.data.response.MomentInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticleEditModel;

import java.util.List;

public class ArticlesResource {
    /**
     * This is a boxed Integer, so it stays null until set, and unboxing it before then throws.
     */
    Integer articlesSize;
    /**
     * This field is package-private like the other two, so classes in this package can read and
     * write it without the accessors.
     */
    List<ArticleEditModel> draftArticles;
    List<MomentInfo> articlesInfo;

    public List<ArticleEditModel> getDraftArticles() {
        return draftArticles;
    }

    public void setDraftArticles(List<ArticleEditModel> draftArticles) {
        this.draftArticles = draftArticles;
    }

    public List<MomentInfo> getArticlesInfo() {
        return articlesInfo;
    }

    public void setArticlesInfo(List<MomentInfo> articlesInfo) {
        this.articlesInfo = articlesInfo;
    }

    public Integer getArticlesSize() {
        return articlesSize;
    }

    public void setArticlesSize(Integer articlesSize) {
        this.articlesSize = articlesSize;
    }

    @Override
    public String toString() {
        return "ArticlesResource{" +
                "articlesSize=" + articlesSize +
                ", draftArticles=" + draftArticles +
                ", articlesInfo=" + articlesInfo +
                '}';
    }
}
