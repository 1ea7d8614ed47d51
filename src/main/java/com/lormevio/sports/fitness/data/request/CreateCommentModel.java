/*
 * JSON body for a new comment. @Keep stops the shrinker from renaming the fields that Gson writes
 * as keys, and replyCommentId may be null.
 */
package com.lormevio.sports.fitness.data.request;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class CreateCommentModel {
    @Expose
    private String content;
    @Expose
    private String replyCommentId;

    public CreateCommentModel(String content, String replyCommentId) {
        this.content = content;
        this.replyCommentId = replyCommentId;
    }
}
