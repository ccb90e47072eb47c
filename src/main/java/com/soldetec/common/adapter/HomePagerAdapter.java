/*
 * Supplies a ViewPager with ready-made page views and their titles, both held in public lists that
 * callers fill before attaching the adapter. Each page's key object is the view itself, which is
 * added to the container when shown and removed when dropped.
 */
package com.soldetec.common.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.soldetec.business.main.view.pager.PagerView;

import java.util.List;

public class HomePagerAdapter extends PagerAdapter {

    /**
     * Must be set before use; page i is pageViews.get(i), and pageTitles needs an entry for every
     * index of this list.
     */
    public List<PagerView> pageViews;
    public List<String> pageTitles;

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes ViewPager treat every page as changed, so notifyDataSetChanged
        // rebuilds all pages from the current lists.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View child = pageViews.get(position);
        // The view must not already have a parent, because addView rejects a child that is
        // attached elsewhere.
        container.addView(child);
        return child;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles.get(position);
    }
}
