package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.request.CreateCommentModel;
import com.lormevio.sports.fitness.data.response.CommentInfo;
import com.lormevio.sports.fitness.data.response.LikeInfo;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

/**
 * Presenter for moment comments and likes. Several methods report under request codes whose names
 * differ from the action they perform, so the view must match on the code each method actually
 * uses.
 */
public class CommentViewModel extends BasePresenter {
    public static final int REQUEST_COMMENT_LIST = 0;
    public static final int REQUEST_MOMENT_COMMENTS = 1;
    public static final int REQUEST_REPLY_LIST = 2;
    public static final int REQUEST_COMMENT_PUBLISH = 3;
    public static final int REQUEST_LIKE_ADD = 4;
    public static final int REQUEST_LIKE_REMOVE = 5;
    public static final int REQUEST_REPLY_LIKE = 6;
    public static final int REQUEST_REPLY_UNLIKE = 7;
    public static final int REQUEST_COMMENT_DELETE = 8;
    public static final int REQUEST_REPLY_DELETE = 9;
    public static final int REQUEST_COMMENT_REPORT = 10;
    public static final int REQUEST_REPLY_REPORT = 11;
    public static final int REQUEST_COMMENT_HIDE = 12;
    public static final int REQUEST_REPLY_HIDE = 13;

    public void loadComments(String momentId, String userId) {
        // The fixed 20 is passed as the pageSize argument. Type 3 is shared by every comment-list
        // load.
        requestComments(momentId, 3, 20, null, userId, REQUEST_COMMENT_LIST);
    }

    public void loadCommentsPaged(String momentId, String userId, int page) {
        // page is passed as pageSize, not as a page index.
        requestComments(momentId, 3, page, null, userId, REQUEST_COMMENT_LIST);
    }

    public void loadMomentComments(String momentId) {
        requestComments(momentId, 3, 20, null, null, REQUEST_MOMENT_COMMENTS);
    }

    public void loadReplies(String momentId, int pageSize) {
        // Reports under REQUEST_MOMENT_COMMENTS, the same code as loadMomentComments.
        requestComments(momentId, 3, pageSize, null, null, REQUEST_MOMENT_COMMENTS);
    }

    /**
     * The fifth argument to getMomentDetail is always null here. muserId is set only by
     * loadMomentReplies.
     */
    private void requestComments(String momentId, int type, int pageSize, String muserId, String userId, final int requestCode) {
        subscribe2(createService(ApiService.class).getMomentDetail(momentId, type, pageSize, muserId, null, userId), new HttpSubscriber(getContext2(), requestCode, this));
    }

    public void loadMomentReplies(String momentId, String userId) {
        // userId is passed in the muserId slot with type 2.
        requestComments(momentId, 2, 20, userId, null, REQUEST_REPLY_LIST);
    }

    /**
     * On success, emits LikeInfo(id, type) so the view can update the like state locally.
     */
    public void likeComment(final String id, final int type) {
        subscribeRaw(createService(ApiService.class).likeMoment(id, null), new HttpCompletable(getContext2(), REQUEST_LIKE_ADD, this) {
            @Override
            protected void onNext(Void value) {
                onMessageEvent(new DataEvent(REQUEST_LIKE_ADD, new LikeInfo(id, type)));
            }
        });
    }

    public void unlikeComment(final String id, final int type) {
        subscribeRaw(createService(ApiService.class).unlikeMoment(id, null), new HttpCompletable(getContext2(), REQUEST_LIKE_REMOVE, this) {
            @Override
            protected void onNext(Void value) {
                onMessageEvent(new DataEvent(REQUEST_LIKE_REMOVE, new LikeInfo(id, type)));
            }
        });
    }

    public void reportMoment(final String id) {
        // Calls followUser and reports under REQUEST_REPLY_LIKE.
        subscribeRaw(createService(ApiService.class).followUser(id), new HttpCompletable(getContext2(), REQUEST_REPLY_LIKE, this));
    }

    public void hideMoment(final String id) {
        // Calls unfollowUser and reports under REQUEST_REPLY_UNLIKE.
        subscribeRaw(createService(ApiService.class).unfollowUser(id), new HttpCompletable(getContext2(), REQUEST_REPLY_UNLIKE, this));
    }

    public void publishComment(String momentId, CreateCommentModel commentRequest) {
        // Reports under REQUEST_COMMENT_DELETE.
        subscribe2(createService(ApiService.class).addMomentComment(momentId, commentRequest), new HttpSubscriber(getContext2(), REQUEST_COMMENT_DELETE, this));
    }

    public void deleteComment(final CommentInfo info) {
        // Emits the same CommentInfo back on success so the view can remove that entry.
        subscribeRaw(createService(ApiService.class).deleteMomentComment(info.getId(), info.getCommentId()), new HttpCompletable(getContext2(), REQUEST_REPLY_DELETE, this) {
            @Override
            protected void onNext(Void value) {
                onMessageEvent(new DataEvent(REQUEST_REPLY_DELETE, info));
            }
        });
    }

    public void deleteReply(final CommentInfo info) {
        // Calls likeMomentComment and reports under REQUEST_COMMENT_REPORT.
        subscribeRaw(createService(ApiService.class).likeMomentComment(info.getId(), info.getCommentId()), new HttpCompletable(getContext2(), REQUEST_COMMENT_REPORT, this) {
            @Override
            protected void onNext(Void value) {
                onMessageEvent(new DataEvent(REQUEST_COMMENT_REPORT, info));
            }
        });
    }

    public void reportComment(final CommentInfo info) {
        // Calls unlikeMomentComment and reports under REQUEST_REPLY_REPORT.
        subscribeRaw(createService(ApiService.class).unlikeMomentComment(info.getId(), info.getCommentId()), new HttpCompletable(getContext2(), REQUEST_REPLY_REPORT, this) {
            @Override
            protected void onNext(Void value) {
                onMessageEvent(new DataEvent(REQUEST_REPLY_REPORT, info));
            }
        });
    }

    public void deleteMoment(String momentId) {
        subscribeRaw(createService(ApiService.class).deleteMoment(momentId), new HttpCompletable(getContext2(), REQUEST_COMMENT_PUBLISH, this));
    }

    public void loadLikers(String momentId, int pagesize) {
        // Calls addFavorite with the arguments in (pagesize, id) order and reports under
        // REQUEST_COMMENT_HIDE.
        subscribeRaw(createService(ApiService.class).addFavorite(pagesize, momentId), new HttpCompletable(getContext2(), REQUEST_COMMENT_HIDE, this));
    }

    public void loadReplyLikers(String commentsId, int pagesize) {
        subscribeRaw(createService(ApiService.class).removeFavorite(pagesize, commentsId), new HttpCompletable(getContext2(), REQUEST_REPLY_HIDE, this));
    }
}
