/*
 * When a pull-to-zoom gesture ends, broadcasts ACTION_LOGIN_IM, then has the fragment check follow
 * updates and requests multi-plan reading progress; zoom distance during the pull is ignored.
 */
package com.dangdang.reader.shelf.fragment;

import android.content.Intent;

import com.dangdang.reader.readerplan.ReadPlanManager;
import com.dangdang.reader.view.pulltozoom.PullToZoomBase;

final class ShelfPullZoomListener
  implements PullToZoomBase.OnPullZoomListener
{
  final ShelfListFragmentV2 fragment;

  ShelfPullZoomListener(ShelfListFragmentV2 fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onPullZoomEnd()
  {
    // A failure while broadcasting is only printed, so the follow-update check and progress
    // request still run.
    try
    {
      Intent intent = new Intent("ACTION_LOGIN_IM");
      this.fragment.getActivity().sendBroadcast(intent);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    this.fragment.checkFollowUpdates();
    ReadPlanManager.getInstance(this.fragment.getActivity()).getUserMultiReadProgress();
  }

  @Override
  public final void onPullZooming(int zoomDistance)
  {
  }
}
