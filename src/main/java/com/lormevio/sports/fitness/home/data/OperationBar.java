/*
 * Describes one operation section for Gson: a title, a styleType number, a list of OperationItem
 * entries and a UserCustomLesson. The public constants give the three styleType values 0, 1 and 2;
 * because styleType is an Integer it is null when the response leaves it out.
 */
package com.lormevio.sports.fitness.home.data;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserCustomLesson;

import java.util.List;

@Keep
public class OperationBar {

    /**
     * 样式类型：普通列表
     */
    public static final int STYLETYPE_SIMPLE = 0;

    /**
     * 样式类型：水平系显示
     */
    public static final int STYLETYPE_HOR_SCROLL = 1;

    /**
     * 样式类型: 自定义课程
     */
    public static final int STYLETYPE_CUSTOM_LESSON = 2;

    /**
     * Compare against the STYLETYPE_ constants with care: unboxing a null styleType into an int
     * comparison throws NullPointerException.
     */
    @Expose
    private Integer styleType; //三种展示样式

    @Expose
    private String title; //标题

    @Expose
    private List<OperationItem> operations; //课程列表

    /**
     * A nested object rather than an OperationItem, so it is read separately from operations.
     */
    @Expose
    private UserCustomLesson custom; //用户自定义课程

    public Integer getStyleType() {
        return styleType;
    }

    public void setStyleType(Integer styleType) {
        this.styleType = styleType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<OperationItem> getOperations() {
        return operations;
    }

    public void setOperations(List<OperationItem> operations) {
        this.operations = operations;
    }

    public UserCustomLesson getCustom() {
        return custom;
    }

    public void setCustom(UserCustomLesson custom) {
        this.custom = custom;
    }

    @Override
    public String toString() {
        return "OperationBar{" +
                "styleType=" + styleType +
                ", title='" + title + '\'' +
                ", operations=" + operations +
                ", custom=" + custom +
                '}';
    }
}
