/*
 * Runnable that, through the receiver's fragment, reloads shelf plans first and then refreshes the
 * adapter so the list shows them.
 */
package com.dangdang.reader.shelf.fragment;

final class ShelfInnerRunnable
  implements Runnable
{
  final ShelfListFragmentV2.RefreshReceiver target;

  ShelfInnerRunnable(ShelfListFragmentV2.RefreshReceiver receiver)
  {
    this.target = receiver;
  }

  @Override
  public final void run()
  {
    this.target.fragment.loadShelfPlans();
    this.target.fragment.refreshAdapter();
  }
}
