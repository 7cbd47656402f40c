/*
 * Pages a fixed list of BaseReaderFragment instances in a ViewPager, returning the fragment at
 * each position and counting a null list as zero pages.
 */
package com.dangdang.reader.bar.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dangdang.reader.base.BaseReaderFragment;

import java.util.List;

public class SquareFragAdapter extends FragmentPagerAdapter
{
    private List<? extends BaseReaderFragment> fragments;

    public SquareFragAdapter(FragmentManager fm, List<? extends BaseReaderFragment> fragments)
    {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public BaseReaderFragment getItem(int position)
    {
        return fragments.get(position);
    }

    @Override
    public int getCount()
    {
        return fragments == null ? 0 : fragments.size();
    }
}
