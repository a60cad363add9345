/*
 * Pages exactly two caller-supplied views in swapped order, adding each view to the container when
 * its page is instantiated and removing it when the page is destroyed.
 */
package com.lanlevio.chat.one.messenger.out.lock;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class ViewPairAdapter extends PagerAdapter {

    private View firstView;
    private View secondView;

    public ViewPairAdapter(View firstView, View secondView) {
        this.firstView = firstView;
        this.secondView = secondView;

    }

    @Override
    public int getCount() {
        // Fixed at two pages; a position other than 0 or 1 would return null from instantiateItem.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its view itself, so an identity comparison suffices.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View v = null;

        // the second view is shown first
        switch (position) {
            case 0:
                container.addView(secondView);
                v = secondView;
                break;

            case 1:
                container.addView(firstView);
                v = firstView;
                break;
        }

        return v;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
