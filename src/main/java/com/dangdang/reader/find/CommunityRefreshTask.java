/*
 * Runnable that calls refreshBarBadge on the held CommunityActivity, so the badge refresh can be
 * posted or scheduled.
 */
package com.dangdang.reader.find;

final class CommunityRefreshTask implements Runnable
{
    final CommunityActivity activity;
    
    CommunityRefreshTask(CommunityActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void run()
    {
        activity.refreshBarBadge();
    }
}
