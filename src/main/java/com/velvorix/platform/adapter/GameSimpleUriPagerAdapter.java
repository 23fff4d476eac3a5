/*
 * Pages through a fixed set of image URIs, one ImageView page each. Each page view is built on its
 * first instantiateItem and kept in the PageHolder arrays, which are sized to the URI count at
 * construction, so later visits reuse the stored view. Images load through ImageUtil.uriToBitmap,
 * whose callback switches to the UI thread before storing and showing the bitmap. Until that
 * happens, getPageHolder().getBitmaps() holds null for the page.
 */
package com.velvorix.platform.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.velvorix.platform.R;
import com.velvorix.support.utils.ImageUtil;

public class GameSimpleUriPagerAdapter extends PagerAdapter {

    private Activity activity;
    private String[] uris;
    private PageHolder pageHolder;

    public GameSimpleUriPagerAdapter(Activity activity, String[] uris) {
        this.activity = activity;
        this.uris = uris;
        // uris must be non-null here, even though getCount accepts null.
        pageHolder = new PageHolder(uris.length);
    }

    public PageHolder getPageHolder() {
        return pageHolder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view. It stays in pageHolder.views, so returning to this page re-adds
        // it without loading the image again.
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return uris == null ? 0 : uris.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // All three arrays are indexed by position, so position must be below uris.length.
        if (pageHolder != null && pageHolder.views[position] == null) {
            pageHolder.views[position] = View.inflate(activity, R.layout.velvorix_agp_image_pager_item, null);
            pageHolder.imageViews[position] = (ImageView) pageHolder.views[position].findViewById(R.id.iv_image_pager_item);
            ImageUtil.uriToBitmap(uris[position], new ImageUtil.OnLoadImageCallback() {
                @Override
                public void onLoaded(final Bitmap bitmap) {
                    // runOnUiThread puts both the array write and setImageBitmap on the UI thread,
                    // where view changes have to happen.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pageHolder.bitmaps[position] = bitmap;
                            pageHolder.imageViews[position].setImageBitmap(bitmap);
                        }
                    });
                }
            });
        }
        container.addView(pageHolder.views[position]);
        return pageHolder.views[position];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the page view itself as the page's key object.
        return view.equals(object);
    }

    public class PageHolder {

        View[] views;
        ImageView[] imageViews;
        Bitmap[] bitmaps;

        public PageHolder(int pageCount) {
            views = new View[pageCount];
            imageViews = new ImageView[pageCount];
            bitmaps = new Bitmap[pageCount];
        }

        public Bitmap[] getBitmaps() {
            return bitmaps;
        }
    }
}
