/*
 * Shows the Facebook game request dialog as soon as the activity is created, with title and
 * message taken from the intent extras, limited to people who do not use the app. When recipients
 * come back, it looks each one up through FacebookHelper.requestFriendInfo, starting the next
 * lookup from the previous response. After the last lookup it reports the collected list to the
 * callback held by FacebookHelper. Cancel, error or an empty recipient list report through the
 * same callback instead, and every outcome ends with finish().
 */
package com.velvorix.support.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.utils.LogUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import java.util.ArrayList;
import java.util.List;

public class FacebookGameInvitationActivity extends Activity {

    /**
     * Must be created before registerCallback and must receive onActivityResult, or the dialog
     * result never reaches the callback below.
     */
    private CallbackManager gameInvitationCallbackManager = null;

    private List<FacebookInvitedFriend> facebookInvitedFriends = null;
    /**
     * Recipient ids returned by the dialog; requestFriendInfo indexes this list by position.
     */
    private List<String> toList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();

        String contentTitle = getIntent().getStringExtra("contentTitle");
        String contentText = getIntent().getStringExtra("contentText");

        GameRequestDialog gameInvitationDialog = new GameRequestDialog(this);
        gameInvitationDialog.registerCallback(
                gameInvitationCallbackManager,
                new FacebookCallback<GameRequestDialog.Result>() {

                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        facebookInvitedFriends = new ArrayList<>();
                        toList = result.getRequestRecipients();

                        LogUtil.d("Success");

                        // A success with no recipients is reported as a cancel.
                        if (toList != null && toList.size() > 0) {
                            requestFriendInfo(toList.get(0), 0);
                        } else {
                            handleGameInvitationCancel();
                        }
                    }

                    @Override
                    public void onError(FacebookException e) {
                        LogUtil.d(e.getMessage());

                        handleGameInvitationError(e.getMessage());
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.d("Cancel");

                        handleGameInvitationCancel();
                    }
                });

        GameRequestContent.Builder builder = new GameRequestContent.Builder();
        if (!FormatUtil.isEmpty(contentTitle)) {
            builder.setTitle(contentTitle);
        }
        if (!FormatUtil.isEmpty(contentText)) {
            builder.setMessage(contentText);
        }
        builder.setFilters(GameRequestContent.Filters.APP_NON_USERS);

        GameRequestContent content = builder.build();

        gameInvitationDialog.show(content);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the dialog's result to the callback manager, which dispatches it to onSuccess,
        // onError or onCancel.
        gameInvitationCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The first back press is always consumed, so back cannot leave the activity before a
        // result is reported. Auto-repeated presses go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void handleGameInvitationSuccess(List<FacebookInvitedFriend> facebookInvitedFriendList) {
        if (FacebookHelper.getInstance().getFacebookGameInvitationCallback() != null) {
            FacebookHelper.getInstance().getFacebookGameInvitationCallback().onSuccess(facebookInvitedFriendList);
        }

        // Each handler finishes the activity even when no callback is registered.
        finish();
    }

    private void handleGameInvitationCancel() {
        if (FacebookHelper.getInstance().getFacebookGameInvitationCallback() != null) {
            FacebookHelper.getInstance().getFacebookGameInvitationCallback().onCancel();
        }

        finish();
    }

    private void handleGameInvitationError(String msg) {
        if (FacebookHelper.getInstance().getFacebookGameInvitationCallback() != null) {
            FacebookHelper.getInstance().getFacebookGameInvitationCallback().onError(msg);
        }

        finish();
    }

    /**
     * Lookups run one at a time. Each response adds its user and requests the recipient at
     * position + 1, until the last index triggers success. For three recipients, the responses at
     * 0 and 1 chain on and the response at 2 reports the list.
     */
    private void requestFriendInfo(String uid, final int position) {
        FacebookHelper.getInstance().requestFriendInfo(uid, position, new FacebookHelper.OnRequestUserInfoCallback() {
            @Override
            public void onResponse(FacebookUser facebookUser, int position) {
                // FacebookHelper.requestFriendInfo passes a FacebookInvitedFriend even when
                // parsing failed, so such entries are added with their fields left unfilled.
                if (facebookUser != null) {
                    facebookInvitedFriends.add((FacebookInvitedFriend)facebookUser);
                }

                if (position < toList.size() - 1) {
                    requestFriendInfo(toList.get(position + 1), position + 1);
                } else {
                    handleGameInvitationSuccess(facebookInvitedFriends);
                }
            }
        });
    }

    private void init() {
        gameInvitationCallbackManager = CallbackManager.Factory.create();
    }
}
