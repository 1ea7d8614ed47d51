/*
 * Pairs a list of NewMessage counters with a list of ChatMemItem members; Gson fills it through
 * the empty constructor, while the two-argument constructor stores the references it is given
 * without copying them.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class PrivateLetterListResponse {
    @Expose
    private List<NewMessage> messages;
    @Expose
    private List<ChatMemItem> members;

    public PrivateLetterListResponse() {
    }

    public PrivateLetterListResponse(List<NewMessage> messages, List<ChatMemItem> members) {
        this.messages = messages;
        this.members = members;
    }

    public List<NewMessage> getMessages() {
        return messages;
    }

    public List<ChatMemItem> getMembers() {
        return members;
    }
}
