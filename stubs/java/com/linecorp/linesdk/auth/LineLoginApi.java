// Stand-in for the LINE SDK' LineLoginApi (com.linecorp.linesdk.auth). The login screen's answer is made by the caller
// acting as the user: completeLogin / cancelLogin return the result Intent that comes back to
// onActivityResult; a completed login is kept as the channel's session for LineApiClient. Not the real library.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

import java.util.HashMap;
import java.util.Map;

public class LineLoginApi {

    private static final Map<String, LineLoginResult> SESSIONS = new HashMap<>();
    private static String pendingChannelId = null;

    /**
     * The params are ignored here; the real SDK asks for their scopes.
     */
    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        pendingChannelId = channelId;
        return new Intent("com.linecorp.linesdk.LOGIN").putExtra("channelId", channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (data == null) {
            // The real SDK answers a null Intent with INTERNAL_ERROR, a code this stub lacks.
            return new LineLoginResult(LineApiResponseCode.AUTHENTICATION_AGENT_ERROR, null, null, new LineApiError("no answer"));
        }
        LineApiResponseCode code = LineApiResponseCode.valueOf(data.getStringExtra("responseCode"));
        if (code != LineApiResponseCode.SUCCESS) {
            return new LineLoginResult(code, null, null, new LineApiError(data.getStringExtra("message")));
        }
        return new LineLoginResult(code, new LineProfile(data.getStringExtra("userId"), data.getStringExtra("displayName")),
                new LineCredential(new LineAccessToken(data.getStringExtra("accessToken"))), null);
    }

    /** The kept session of the channel, or null. */
    public static LineLoginResult getSession(String channelId) {
        return SESSIONS.get(channelId);
    }

    /** The user logs in on LINE's screen: returns that screen's result Intent. */
    public static Intent completeLogin(String userId, String displayName, String accessToken) {
        Intent data = new Intent().putExtra("responseCode", LineApiResponseCode.SUCCESS.name())
                .putExtra("userId", userId).putExtra("displayName", displayName).putExtra("accessToken", accessToken);
        SESSIONS.put(takePending(), getLoginResultFromIntent(data));
        return data;
    }

    /** The user closes LINE's screen: returns that screen's result Intent. */
    public static Intent cancelLogin() {
        takePending();
        return new Intent().putExtra("responseCode", LineApiResponseCode.CANCEL.name()).putExtra("message", "cancelled");
    }

    private static String takePending() {
        if (pendingChannelId == null) {
            throw new IllegalStateException("no login is pending");
        }
        String channelId = pendingChannelId;
        pendingChannelId = null;
        return channelId;
    }
}
