/*
 * Sends moment and comment actions to the app ApiService and reports each outcome to this
 * presenter under a matching request code. The four initial comment loads and loadMoreComments all
 * go through requestComments. They vary only in the type, page size, sinceId cursor and commentId
 * they hand to getMomentDetail. Calls whose response carries no body use HttpCompletable. The
 * moment-like and comment actions override onNext to post a DataEvent carrying what was acted on,
 * while follow, delete-moment and favourite calls post nothing extra. The class has no fields, so
 * calls can be made in any order.
 */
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
 * Presenter for moment comments and likes, follows and favourites; each request reports under its
 * own request code.
 */
public class CommentViewModel extends BasePresenter {
    /**
     * Each of the fourteen codes is distinct, so the view can tell callbacks apart.
     * REQUEST_COMMENT_LIST is used by the loads that pass a commentId, and REQUEST_MOMENT_COMMENTS
     * by those that pass none.
     */
    public static final int REQUEST_COMMENT_LIST = 0;
    public static final int REQUEST_MOMENT_COMMENTS = 1;
    public static final int REQUEST_COMMENT_MORE = 2;
    public static final int REQUEST_MOMENT_DELETE = 3;
    public static final int REQUEST_LIKE_ADD = 4;
    public static final int REQUEST_LIKE_REMOVE = 5;
    public static final int REQUEST_FOLLOW = 6;
    public static final int REQUEST_UNFOLLOW = 7;
    public static final int REQUEST_COMMENT_PUBLISH = 8;
    public static final int REQUEST_COMMENT_DELETE = 9;
    public static final int REQUEST_COMMENT_LIKE = 10;
    public static final int REQUEST_COMMENT_UNLIKE = 11;
    public static final int REQUEST_FAVORITE_ADD = 12;
    public static final int REQUEST_FAVORITE_REMOVE = 13;

    /**
     * Asks for 20 comments and passes commentId through to getMomentDetail. loadCommentsPaged is
     * the same call with a page size chosen by the caller.
     */
    public void loadComments(String momentId, String commentId) {
        requestComments(momentId, 3, 20, null, commentId, REQUEST_COMMENT_LIST);
    }

    public void loadCommentsPaged(String momentId, String commentId, int pageSize) {
        requestComments(momentId, 3, pageSize, null, commentId, REQUEST_COMMENT_LIST);
    }

    /**
     * The same request without a commentId. loadReplies differs only in taking the page size as an
     * argument.
     */
    public void loadMomentComments(String momentId) {
        requestComments(momentId, 3, 20, null, null, REQUEST_MOMENT_COMMENTS);
    }

    public void loadReplies(String momentId, int pageSize) {
        requestComments(momentId, 3, pageSize, null, null, REQUEST_MOMENT_COMMENTS);
    }

    /**
     * The commentMaxId argument to getMomentDetail is always null here. sinceId is set only by
     * loadMoreComments.
     */
    private void requestComments(String momentId, int type, int pageSize, String sinceId, String commentId, final int requestCode) {
        subscribe2(createService(ApiService.class).getMomentDetail(momentId, type, pageSize, sinceId, null, commentId), new HttpSubscriber(getContext(), requestCode, this));
    }

    public void loadMoreComments(String momentId, String sinceCommentId) {
        // Loading more uses type 2; the other comment loads use type 3.
        requestComments(momentId, 2, 20, sinceCommentId, null, REQUEST_COMMENT_MORE);
    }

    public void likeMoment(final String id, final int type) {
        subscribeRaw(createService(ApiService.class).likeMoment(id, null), new HttpCompletable(getContext(), REQUEST_LIKE_ADD, this) {
            @Override
            protected void onNext(Void value) {
                // The completable delivers no body, so the id and type captured from the call are
                // sent as a LikeInfo to tell the view which item changed.
                onMessageEvent(new DataEvent(REQUEST_LIKE_ADD, new LikeInfo(id, type)));
            }
        });
    }

    public void unlikeMoment(final String id, final int type) {
        subscribeRaw(createService(ApiService.class).unlikeMoment(id, null), new HttpCompletable(getContext(), REQUEST_LIKE_REMOVE, this) {
            @Override
            protected void onNext(Void value) {
                onMessageEvent(new DataEvent(REQUEST_LIKE_REMOVE, new LikeInfo(id, type)));
            }
        });
    }

    /**
     * Follow and unfollow post no DataEvent of their own, so the view hears of them only through
     * what HttpCompletable reports under the request code.
     */
    public void followUser(final String id) {
        subscribeRaw(createService(ApiService.class).followUser(id), new HttpCompletable(getContext(), REQUEST_FOLLOW, this));
    }

    public void unfollowUser(final String id) {
        subscribeRaw(createService(ApiService.class).unfollowUser(id), new HttpCompletable(getContext(), REQUEST_UNFOLLOW, this));
    }

    public void publishComment(String momentId, CreateCommentModel commentRequest) {
        // This uses HttpSubscriber rather than HttpCompletable, so the server's response body is
        // delivered under REQUEST_COMMENT_PUBLISH.
        subscribe2(createService(ApiService.class).addMomentComment(momentId, commentRequest), new HttpSubscriber(getContext(), REQUEST_COMMENT_PUBLISH, this));
    }

    /**
     * Both getId and getCommentId are sent to the server. On success the same CommentInfo object
     * is echoed back in the DataEvent.
     */
    public void deleteComment(final CommentInfo info) {
        subscribeRaw(createService(ApiService.class).deleteMomentComment(info.getId(), info.getCommentId()), new HttpCompletable(getContext(), REQUEST_COMMENT_DELETE, this) {
            @Override
            protected void onNext(Void value) {
                onMessageEvent(new DataEvent(REQUEST_COMMENT_DELETE, info));
            }
        });
    }

    /**
     * Liking and unliking a comment follow the deleteComment pattern, each echoing the CommentInfo
     * under its own code.
     */
    public void likeComment(final CommentInfo info) {
        subscribeRaw(createService(ApiService.class).likeMomentComment(info.getId(), info.getCommentId()), new HttpCompletable(getContext(), REQUEST_COMMENT_LIKE, this) {
            @Override
            protected void onNext(Void value) {
                onMessageEvent(new DataEvent(REQUEST_COMMENT_LIKE, info));
            }
        });
    }

    public void unlikeComment(final CommentInfo info) {
        subscribeRaw(createService(ApiService.class).unlikeMomentComment(info.getId(), info.getCommentId()), new HttpCompletable(getContext(), REQUEST_COMMENT_UNLIKE, this) {
            @Override
            protected void onNext(Void value) {
                onMessageEvent(new DataEvent(REQUEST_COMMENT_UNLIKE, info));
            }
        });
    }

    public void deleteMoment(String momentId) {
        subscribeRaw(createService(ApiService.class).deleteMoment(momentId), new HttpCompletable(getContext(), REQUEST_MOMENT_DELETE, this));
    }

    /**
     * The service takes type before momentId, the reverse of this method's parameter order, and
     * removeFavorite does the same.
     */
    public void addFavorite(String momentId, int type) {
        subscribeRaw(createService(ApiService.class).addFavorite(type, momentId), new HttpCompletable(getContext(), REQUEST_FAVORITE_ADD, this));
    }

    public void removeFavorite(String momentId, int type) {
        subscribeRaw(createService(ApiService.class).removeFavorite(type, momentId), new HttpCompletable(getContext(), REQUEST_FAVORITE_REMOVE, this));
    }
}
