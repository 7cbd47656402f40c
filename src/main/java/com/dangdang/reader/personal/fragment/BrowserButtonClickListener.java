/*
 * Routes clicks on the view with id btn to BrowserFragment.goToParentDir for the held fragment;
 * clicks on any other view id do nothing.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;

import com.dangdang.reader.R;

final class BrowserButtonClickListener implements android.view.View.OnClickListener
{
    final BrowserFragment fragment;

    BrowserButtonClickListener(BrowserFragment browserfragment)
    {
        this.fragment = browserfragment;
    }

    public final void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.btn: 
            BrowserFragment.goToParentDir(this.fragment);
            break;
        }
    }
}
