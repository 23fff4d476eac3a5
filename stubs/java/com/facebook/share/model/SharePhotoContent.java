// Stand-in for the Facebook SDK's SharePhotoContent (com.facebook.share.model). Not the real SDK.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent extends ShareContent {

    private final List<SharePhoto> photos;

    private SharePhotoContent(List<SharePhoto> photos) {
        this.photos = photos;
    }

    public List<SharePhoto> getPhotos() {
        return photos;
    }

    /**
     * Stub-only, absent from the SDK: false with no photos or any photo lacking a bitmap.
     */
    @Override
    public boolean isComplete() {
        for (SharePhoto photo : photos) {
            if (photo.getBitmap() == null) {
                return false;
            }
        }
        return !photos.isEmpty();
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(photos);
        }
    }
}
