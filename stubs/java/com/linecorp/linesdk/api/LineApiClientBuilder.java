// Stand-in for the LINE SDK' LineApiClientBuilder (com.linecorp.linesdk.api): its client answers from the session that the
// stand-in LINE login kept for the channel, and with null while there is none. Not the real library.
package com.linecorp.linesdk.api;

import android.content.Context;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginApi;

public class LineApiClientBuilder {

    private final String channelId;

    public LineApiClientBuilder(Context context, String channelId) {
        this.channelId = channelId;
    }

    public LineApiClient build() {
        return new LineApiClient() {
            @Override
            public LineApiResponse<LineProfile> getProfile() {
                LineLoginResult session = LineLoginApi.getSession(channelId);
                // Null without a session; the real client returns an error response instead.
                return session == null ? null : new LineApiResponse<>(session.getLineProfile());
            }

            @Override
            public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
                LineLoginResult session = LineLoginApi.getSession(channelId);
                return session == null ? null : new LineApiResponse<>(session.getLineCredential().getAccessToken());
            }
        };
    }
}
