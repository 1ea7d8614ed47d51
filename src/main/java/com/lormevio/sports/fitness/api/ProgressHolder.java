/*
 * Holds one public int progress, which the constructor sets from its argument.
 */
package com.lormevio.sports.fitness.api;

public class ProgressHolder {

    /**
     * 创建时初始化进度
     * @param progress 初始进度
     */
    public ProgressHolder(int progress) {
        this.progress = progress;
    }

    public void setProgress(int progress) {

    }

    public void reset() {

    }

    public int progress;
}
