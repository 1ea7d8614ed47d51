/*
 * Holds one filter type and pages that tab's notifications through the local store. A refresh
 * fetches the tab's notifications, saves them inside map and answers with the first stored page,
 * so the result always comes from the store rather than the raw response. Load-more reads from the
 * store alone. Invite actions send one call each and report through InviteCompletable, which
 * returns the row position and id so the page can update that row. All results reach the page as
 * BasePresenter events tagged by the request codes.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommonResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.NotificationAttach;
import com.pelrorex.tryfits.common.db.DatabaseHelper;
import com.pelrorex.tryfits.common.http.exception.HttpException;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

/**
 * Presenter of one message-center tab (filter type 0 interactions, 1 comments, 2 system). New
 * notifications are fetched from the server into the local store, and the list is paged from the
 * store, 20 at a time. On the system tab it also accepts or rejects team invites.
 */
public class NotificationViewModel extends BasePresenter {

    /**
     * First load and refresh differ only in their code, so the page can tell an initial fill from
     * a reset.
     */
    public static final int REQUEST_REFRESH = 1;
    public static final int REQUEST_FIRST = 2;
    public static final int REQUEST_MORE = 3;
    public static final int REQUEST_REJECT = 4;
    public static final int REQUEST_ACCEPT = 5;

    public static final int PAGE_SIZE = 20;

    /**
     * Each request copies it into a final local at its start, so changing it later does not affect
     * a request already sent.
     */
    private int filterType = 0;

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    /**
     * Stores the tab's new notifications, then reads its first page from the store; reported as
     * the first load or as a refresh.
     */
    public void refreshAttachments(boolean isFirstLoad) {
        // Copied because the map function runs later and must keep the type this request was made
        // for.
        final int type = filterType;
        subscribeList(createService(ApiService.class).getNotifications(type)
                        .map(new Function<List<NotificationAttach>, List<NotificationAttach>>() {
                            @Override
                            public List<NotificationAttach> apply(List<NotificationAttach> attaches) throws Exception {
                                DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getContext());
                                // Saving before querying makes the returned page include the
                                // notifications just fetched. Offset 0 with PAGE_SIZE gives rows 0
                                // to 19.
                                databaseHelper.saveNotifications(type, attaches);
                                return databaseHelper.queryNotifications(type, 0, PAGE_SIZE);
                            }
                        }),
                new HttpSubscriber(getContext(), isFirstLoad ? REQUEST_FIRST : REQUEST_REFRESH, this));
    }

    /**
     * Reads the next page of the tab from the store, skipping the given number of rows.
     */
    public void loadAttachmentsFromDb(final int offset) {
        final int type = filterType;
        // fromCallable runs the query only on subscription, so the store read travels the same
        // subscriber path as a server request and reports under REQUEST_MORE. With offset 20 it
        // returns rows 20 to 39.
        subscribeList(Flowable.fromCallable(new Callable<List<NotificationAttach>>() {
                    @Override
                    public List<NotificationAttach> call() throws Exception {
                        return DatabaseHelper.getInstance(getContext()).queryNotifications(type, offset, PAGE_SIZE);
                    }
                }),
                new HttpSubscriber(getContext(), REQUEST_MORE, this));
    }

    /**
     * Accepts the team invite at this row.
     */
    public void acceptInvite(int position, String id) {
        // Acceptance is sent as marking the team notification read.
        subscribeRaw(createService(ApiService.class).markTeamNotificationRead(id),
                new InviteCompletable(REQUEST_ACCEPT, position, id));
    }

    /**
     * Rejects the team invite at this row.
     */
    public void rejectInvite(int position, String id) {
        // Rejection is sent as deleting the team notification.
        subscribeRaw(createService(ApiService.class).deleteTeamNotification(id),
                new InviteCompletable(REQUEST_REJECT, position, id));
    }

    /**
     * Reports the row position and notification id with the result. For the invite codes that
     * change the row (2207, 2208, 2211, 2212) the error carries them too, with the server message.
     */
    private class InviteCompletable extends HttpCompletable {
        /**
         * position and id are passed back unchanged; the presenter keeps no row state of its own.
         */
        private final int position;
        private final String id;

        InviteCompletable(int requestCode, int position, String id) {
            // Uses the outer presenter's context and passes the presenter as the event target, so
            // results go through the same event methods as other requests.
            super(getContext(), requestCode, NotificationViewModel.this);
            this.position = position;
            this.id = id;
        }

        @Override
        protected void onNext(Void value) {
            // Success carries a CommonResponse with the row position and id under the
            // completable's load tag.
            onMessageEvent(new DataEvent(mLoadTag, new CommonResponse(position, id)));
        }

        @Override
        public void onHttpError(@NonNull HttpException httpException) {
            int code = httpException.getCode();
            if (code == 2211 || code == 2208 || code == 2212 || code == 2207) {
                onPageStateEvent(new ErrorEvent(mLoadTag, code, new CommonResponse(position, id, httpException.getDesc())));
            } else {
                // Any other code goes to the base handler, which carries no row position or id.
                super.onHttpError(httpException);
            }
        }
    }
}
