/*
 * Reads the sender id, recipient id and recipient name in handleIntent, then initViews builds the
 * gift panel for that recipient and places it in the giftOptionContentView container. handleIntent
 * therefore has to run before initViews, or the panel gets null ids. Each gift message the panel
 * reports opens a GiftDialog on this activity. A click on outsideView finishes the screen.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.OnClick;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.response.ChatMsg;
import com.lormevio.sports.fitness.fragments.GiftOptionFragment;
import com.lormevio.sports.fitness.widget.dialog2.GiftDialog;

/**
 * Sends a T-coin gift to another user from outside the chat: the gift panel (GiftOptionFragment,
 * which loads the gifts and the wallet itself) over the dimmed screen; tapping outside it closes.
 */
public class SendGiftActivity extends IBaseActivity {

    /**
     * These keys are shared by start and handleIntent. Renaming a key on only one side leaves the
     * matching field null.
     */
    private static final String EXTRA_MY_USER_ID = "MY_USER_ID";
    private static final String EXTRA_OTHER_USER_ID = "OTHER_USER_ID";
    private static final String EXTRA_OTHER_NAME = "OTHER_NAME";

    private String myUserId;
    private String otherUserId;
    private String otherName;

    public static void start(Context context, String myUserId, String otherUserId, String otherName) {
        Intent intent = new Intent(context, SendGiftActivity.class);
        intent.putExtra(EXTRA_MY_USER_ID, myUserId);
        intent.putExtra(EXTRA_OTHER_USER_ID, otherUserId);
        intent.putExtra(EXTRA_OTHER_NAME, otherName);
        context.startActivity(intent);
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        myUserId = intent.getStringExtra(EXTRA_MY_USER_ID);
        otherUserId = intent.getStringExtra(EXTRA_OTHER_USER_ID);
        otherName = intent.getStringExtra(EXTRA_OTHER_NAME);
    }

    @Override
    protected void initViews() {
        // The panel receives whatever the intent carried, so a launch that bypasses start hands it
        // null ids and a null name.
        GiftOptionFragment fragment = GiftOptionFragment.newInstanceForUser(myUserId, otherUserId, otherName);
        // A sent gift is shown in the gift popup, which then closes this screen.
        fragment.setGiftListener(new GiftOptionFragment.GiftMessageListener() {
            @Override
            public void onGiftMessage(ChatMsg msg) {
                // The dialog is built from the ChatMsg the panel reports, with this activity as
                // its context.
                new GiftDialog(SendGiftActivity.this, msg).show();
            }
        });
        // replace keeps a single panel in the container even if initViews runs again.
        // commitAllowingStateLoss lets the commit go through after the state has been saved, in
        // which case the transaction is not restored with that state.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.giftOptionContentView, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Any tap on outsideView closes the screen without sending anything.
     */
    @OnClick(R.id.outsideView)
    public void onClick(View view) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_gift_layout;
    }

    @Override
    protected String getPageName() {
        return "送礼物页";
    }
}
