// Stand-in for the Facebook SDK's Sharer (com.facebook.share). Not the real SDK.
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
