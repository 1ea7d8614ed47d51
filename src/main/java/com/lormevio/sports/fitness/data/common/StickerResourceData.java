/*
 * Describes one sticker by a resource id, with an optional thumbnail id, an optional file path and
 * an enabled flag. The five constructors fill different subsets. Any field not passed keeps its
 * default: 0 for ids, null for path and false for enabled. The fields are also public, so they can
 * be changed without the setters.
 */
package com.lormevio.sports.fitness.data.common;

public class StickerResourceData {
    public int resourceId;
    public int thumbnailResourceId;
    /**
     * It has no getter or setter, so it is read and written directly as a public field.
     */
    public boolean enabled;
    public String path;

    public StickerResourceData(int resourceId, String path) {
        this.resourceId = resourceId;
        this.path = path;
    }

    public StickerResourceData(int resourceId, String path, boolean enabled) {
        this.resourceId = resourceId;
        this.path = path;
        this.enabled = enabled;
    }

    /**
     * Only resourceId is set, so thumbnailResourceId is 0, path is null and enabled is false.
     */
    public StickerResourceData(int resourceId) {
        this.resourceId = resourceId;
    }

    public StickerResourceData(int resourceId, int thumbnailResourceId) {
        this.resourceId = resourceId;
        this.thumbnailResourceId = thumbnailResourceId;
    }

    public StickerResourceData(int resourceId, int thumbnailResourceId, boolean enabled) {
        this.resourceId = resourceId;
        this.thumbnailResourceId = thumbnailResourceId;
        this.enabled = enabled;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getThumbnailResourceId() {
        return thumbnailResourceId;
    }

    public void setThumbnailResourceId(int thumbnailResourceId) {
        this.thumbnailResourceId = thumbnailResourceId;
    }

    @Override
    public String toString() {
        // Leaves out enabled, so two stickers that differ only in that flag print alike.
        return "StikerResourceData{" +
                "mResourceId=" + resourceId +
                ", mPath='" + path + '\'' +
                ", mThumbnailRid=" + thumbnailResourceId +
                '}';
    }
}
