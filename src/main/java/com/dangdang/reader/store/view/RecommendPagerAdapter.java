/*
 * Pager adapter whose pages are the prebuilt views in the recommend view's pageViews list; pages
 * are added to and removed from the container rather than created, and each view serves as its own
 * key object.
 */
package com.dangdang.reader.store.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class RecommendPagerAdapter extends PagerAdapter {
    final StoreBookDetailRecommendView recommendView;

    RecommendPagerAdapter(StoreBookDetailRecommendView view) {
        super();
        this.recommendView = view;
    }

    @Override
    public final int getCount() {
        return this.recommendView.pageViews.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Because instantiateItem returns the page view itself, an identity comparison is enough.
        return view == object;
    }

    @Override
    public final int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public final Object instantiateItem(ViewGroup view, int pos) {
        View tmp = this.recommendView.pageViews.get(pos);
        view.addView(tmp);
        return tmp;
    }

    @Override
    public final void destroyItem(ViewGroup view, int pos, Object obj) {
        int size = recommendView.pageViews.size();

        // The bounds check avoids an IndexOutOfBoundsException when pageViews has shrunk before
        // the pager destroys an old position.
        if (size > pos) {
            view.removeView(this.recommendView.pageViews.get(pos));
        }
    }

    @Override
    public final void setPrimaryItem(ViewGroup group, int pos, Object obj) {
        super.setPrimaryItem(group, pos, obj);
    }
}
