// Stand-in for the LINE SDK' LineApiResponseCode (com.linecorp.linesdk). Not the real library.
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS, CANCEL, AUTHENTICATION_AGENT_ERROR
}
