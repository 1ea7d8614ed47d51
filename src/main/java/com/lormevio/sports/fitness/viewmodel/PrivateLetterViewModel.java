/*
 * Combines two server lists into one response sent under REQUEST_LETTERS. insertMembersToDb stores
 * members from that list, and loadLetterData reads the letters back. Local operations are
 * FitnessRepository flowables composed with SchedulerUtils.applySchedulers. runLocal gives write
 * operations a shared loading indicator and a fixed error message each, while loadLetterData
 * reports only data or an error. Results and errors reach the page as BasePresenter events keyed
 * by the request codes.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.response.ChatMemItem;
import com.lormevio.sports.fitness.data.response.NewMessage;
import com.lormevio.sports.fitness.data.response.PrivateLetterListResponse;
import com.lormevio.sports.fitness.repository.FitnessRepository;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.db.entity.PrivateLetterListData;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;
import com.pelrorex.tryfits.common.utils.SchedulerUtils;

import org.reactivestreams.Subscription;

import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;

/**
 * Presenter of the private-letter list: the new-message counts and the chat members come from the
 * server; the letters themselves are kept in the local store and read back from there.
 */
public class PrivateLetterViewModel extends BasePresenter {

    /**
     * Server list; also the tag of its loading and error events.
     */
    public static final int REQUEST_LETTERS = 0;
    /**
     * Members stored; local operations report their loading under this tag too.
     */
    public static final int REQUEST_MEMBERS = 1;
    /**
     * One code per operation; results and errors are routed by them, so they must stay distinct.
     */
    public static final int REQUEST_MARK_READ = 2;
    public static final int REQUEST_LOCAL_LETTERS = 3;
    public static final int REQUEST_SAVE = 4;
    public static final int REQUEST_DELETE = 5;

    /**
     * zip waits for both requests; if either fails, the load fails under REQUEST_LETTERS.
     */
    public void loadPrivateLetters() {
        ApiService apiService = createService(ApiService.class);
        // zip builds a response only once each request has emitted; if either list never arrives,
        // no response is built.
        Flowable<PrivateLetterListResponse> lettersGet = Flowable.zip(apiService.getNewNotifications(), apiService.getChatList(),
                new BiFunction<List<NewMessage>, List<ChatMemItem>, PrivateLetterListResponse>() {
                    @Override
                    public PrivateLetterListResponse apply(List<NewMessage> messages, List<ChatMemItem> members) throws Exception {
                        // Messages and members are kept side by side, not merged.
                        return new PrivateLetterListResponse(messages, members);
                    }
                });
        subscribeList(lettersGet, new HttpSubscriber(getContext(), REQUEST_LETTERS, this));
    }

    /**
     * Stores the chat members of the server list as the letters of this user.
     */
    public void insertMembersToDb(String userId, List<ChatMemItem> members) {
        // The given message is sent on failure; on success the page receives the String the
        // repository emits.
        runLocal(FitnessRepository.insertLetterMembers(getContext(), userId, members), REQUEST_MEMBERS, "保存失败");
    }

    /**
     * Reads this user's letters from the local store.
     */
    public void loadLetterData(String userId) {
        // Does not go through runLocal, so this read sends no loading events.
        FitnessRepository.queryLetterList(getContext(), userId)
                .compose(SchedulerUtils.<List<PrivateLetterListData>>applySchedulers())
                .subscribe(new FlowableSubscriber<List<PrivateLetterListData>>() {
                    @Override
                    public void onSubscribe(@NonNull Subscription s) {
                        // Asks for every item at once, so the repository flowable is never held
                        // back by demand.
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(List<PrivateLetterListData> letters) {
                        // Each emission is posted; if the repository flowable emits more than
                        // once, the page receives each list.
                        onMessageEvent(new DataEvent(REQUEST_LOCAL_LETTERS, letters));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only an error event with a fixed message is sent; the exception itself
                        // is not passed on.
                        onPageStateEvent(new ErrorEvent(REQUEST_LOCAL_LETTERS, "数据加载失败!"));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void markAllRead() {
        runLocal(FitnessRepository.markLettersRead(getContext()), REQUEST_MARK_READ, "操作失败");
    }

    /**
     * Stores the letter as changed (e.g. pinned or unpinned).
     */
    public void saveLetter(PrivateLetterListData letter) {
        runLocal(FitnessRepository.saveLetter(getContext(), letter), REQUEST_SAVE, "操作失败");
    }

    public void deleteLetter(PrivateLetterListData letter) {
        runLocal(FitnessRepository.deleteLetter(getContext(), letter), REQUEST_DELETE, "删除失败");
    }

    /**
     * Runs a local-store operation: loading is reported under REQUEST_MEMBERS, the result and any
     * error under the given code.
     */
    private void runLocal(Flowable<String> operation, final int requestCode, final String errorMessage) {
        operation.compose(SchedulerUtils.<String>applySchedulers())
                .subscribe(new FlowableSubscriber<String>() {
                    @Override
                    public void onSubscribe(@NonNull Subscription s) {
                        s.request(Long.MAX_VALUE);
                        // The loading indicator turns on at subscription, before the operation
                        // runs, and always uses REQUEST_MEMBERS whatever requestCode is.
                        onNavigationEvent(new LoadingEvent(REQUEST_MEMBERS, true));
                    }

                    @Override
                    public void onNext(String result) {
                        // The repository's String result goes out under the caller's code, for
                        // example REQUEST_DELETE for deleteLetter.
                        onMessageEvent(new DataEvent(requestCode, result));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error event comes before loading is turned off and carries the
                        // caller's message, for example the delete-failure text passed by
                        // deleteLetter.
                        onPageStateEvent(new ErrorEvent(requestCode, errorMessage));
                        onNavigationEvent(new LoadingEvent(REQUEST_MEMBERS, false));
                    }

                    @Override
                    public void onComplete() {
                        // On success, loading turns off only at completion, so a flowable that
                        // emits but never completes keeps the indicator on.
                        onNavigationEvent(new LoadingEvent(REQUEST_MEMBERS, false));
                    }
                });
    }
}
