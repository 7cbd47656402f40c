/*
 * Runnable that ends the pull-to-refresh state of the fragment's listView, reaching the fragment
 * through the owning EBookRefreshListener.
 */
package com.dangdang.reader.personal.fragment;

final class EBookRefreshCompleteTask
    implements Runnable
{

    final EBookRefreshListener owner;

    EBookRefreshCompleteTask(EBookRefreshListener ebookrefreshlistener)
    {
        owner = ebookrefreshlistener;
    }

    public final void run()
    {
        owner.fragment.listView.onRefreshComplete();
    }
}
