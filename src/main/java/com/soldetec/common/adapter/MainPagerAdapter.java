/*
 * Backs a ViewPager with a list of Pager views given at construction, using each view as its own
 * page key. Returning POSITION_NONE makes notifyDataSetChanged re-add every page, so editing the
 * list and then notifying refreshes all pages.
 */
package com.soldetec.common.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.soldetec.business.main.view.pager.Pager;

import java.util.List;

public class MainPagerAdapter extends PagerAdapter {

    public List<Pager> pages;

    public MainPagerAdapter(List<Pager> pages) {
        // Kept by reference, not copied, so later edits to the caller's list show up after
        // notifyDataSetChanged.
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View child = pages.get(position);
        container.addView(child);
        return child;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

}
