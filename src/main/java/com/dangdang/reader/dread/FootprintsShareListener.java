/*
 * Share callback for the footprints screen whose start, complete, cancel and error hooks are all
 * empty, so a share from there changes nothing in the activity's state.
 */
package com.dangdang.reader.dread;

import com.dangdang.ddsharesdk.ShareCallback;
import com.dangdang.ddsharesdk.domain.ShareData;

final class FootprintsShareListener implements ShareCallback
{
    final FootprintsActivity activity;
    
    FootprintsShareListener(FootprintsActivity act)
    {
        this.activity = act;
    }
    
    @Override
    public final void onShareComplete(Object result, ShareData data)
    {
        
    }
    
    @Override
    public final void onShareStart()
    {
        
    }
    
    @Override
    public final void onShareCancel()
    {
        
    }
    
    @Override
    public final void onShareError(Exception exception)
    {
        
    }
    
}
