// Stand-in for the Facebook SDK's ShareContent (com.facebook.share.model): what a ShareDialog shows. Not the real SDK.
package com.facebook.share.model;

public abstract class ShareContent {
    /** Whether the content holds something to post. */
    public abstract boolean isComplete();
}
