/*
 * Tags a piece of content with a type id and either a kind, made of a code and a label, or an info
 * record, made of a title with a start and end index. Each of the two constructors sets only one
 * of contentKind and contentInfo. The other stays null until its setter is called, so readers must
 * check which one is present.
 */
package com.lormevio.sports.fitness.data.common;

public class TypedContent {

    public static final int MODE_NORMAL = 0;
    public static final int MODE_EXTRA = 1;
    //类型编号
    private int typeId;
    //内容分类
    private ContentKind contentKind;
    //内容信息
    private ContentInfo contentInfo;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public ContentKind getContentKind() {
        return contentKind;
    }

    public void setContentKind(ContentKind contentKind) {
        this.contentKind = contentKind;
    }

    public ContentInfo getContentInfo() {
        return contentInfo;
    }

    public void setContentInfo(ContentInfo contentInfo) {
        this.contentInfo = contentInfo;
    }

    /**
     * Leaves contentInfo null, so getContentInfo on an instance built this way returns null.
     */
    public TypedContent(int typeId, ContentKind contentKind) {
        this.typeId = typeId;
        this.contentKind = contentKind;
    }


    /**
     * Leaves contentKind null, the mirror of the other constructor.
     */
    public TypedContent(int typeId, ContentInfo contentInfo) {
        this.typeId = typeId;
        this.contentInfo = contentInfo;
    }


    /**
     * Pairs a code with a label. The code is not checked against KIND_TEXT, KIND_IMAGE or
     * KIND_VIDEO, so any int is accepted.
     */
    public static class ContentKind {
        public static final int KIND_TEXT = 0;
        public static final int KIND_IMAGE = 1;
        public static final int KIND_VIDEO = 2;
        //内容分类编号
        private int code;
        //内容分类标签
        private String label;

        public ContentKind(int code, String label) {
            this.code = code;
            this.label = label;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

    /**
     * Holds a title with an index span. Nothing checks that startIndex is at most endIndex or
     * within the title, so a span such as 2 to 5 is kept as given.
     */
    public static class ContentInfo {
        private String title;
        private int startIndex;

        public ContentInfo(String title, int startIndex, int endIndex) {
            this.title = title;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getStartIndex() {
            return startIndex;
        }

        public void setStartIndex(int startIndex) {
            this.startIndex = startIndex;
        }

        public int getEndIndex() {
            return endIndex;
        }

        public void setEndIndex(int endIndex) {
            this.endIndex = endIndex;
        }

        /**
         * The field is declared after the methods but still set in the constructor, since field
         * order in a class does not limit access from constructors or methods.
         */
        private int endIndex;
    }
}
