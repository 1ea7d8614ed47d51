package com.lormevio.sports.fitness.api;

public interface StringListener {
    /**
     * 传递文本信息
     * @param result 文本信息
     */
    void onResult(String result);
}
