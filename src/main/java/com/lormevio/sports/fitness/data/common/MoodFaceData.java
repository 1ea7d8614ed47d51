/*
 * Describes one mood face option with three int image values for the normal, selected and animated
 * looks, a selected flag and a position. The no-argument constructor leaves every int at 0 and
 * selected false, so such an instance needs its setters called before use.
 */
package com.lormevio.sports.fitness.data.common;

public class MoodFaceData {
    private int moodNormal; // 表情
    private int moodSelect; //选中表情
    private int moodGif;//gif图
    private boolean selected; //是否被选中,true:选中,false:未被选中
    /**
     * It has no getter or setter, so it can be set only by the full constructor, and here only
     * toString reads it.
     */
    private int position;

    /**
     * Takes position first, although the field is declared last.
     */
    public MoodFaceData(int position, int moodNormal, int moodSelect, int moodGif, boolean selected) {
        this.moodNormal = moodNormal;
        this.moodSelect = moodSelect;
        this.moodGif = moodGif;
        this.selected = selected;
        this.position = position;
    }

    public MoodFaceData() {
    }

    public int getMoodNormal() {
        return moodNormal;
    }

    public void setMoodNormal(int moodNormal) {
        this.moodNormal = moodNormal;
    }

    public int getMoodSelect() {
        return moodSelect;
    }

    public void setMoodSelect(int moodSelect) {
        this.moodSelect = moodSelect;
    }

    public int getMoodGif() {
        return moodGif;
    }

    public void setMoodGif(int moodGif) {
        this.moodGif = moodGif;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        // Prints the selected flag under the name mSelect.
        return "MoodFaceData{" +
                "moodNormal=" + moodNormal +
                ", moodSelect=" + moodSelect +
                ", moodGif=" + moodGif +
                ", mSelect=" + selected +
                ", position=" + position +
                '}';
    }
}
