/*
 * Defers an adapter refresh: running it only calls refreshAdapter on the held fragment, loading no
 * data.
 */
package com.dangdang.reader.shelf.fragment;

final class ShelfReloadRunnable
  implements Runnable
{
  final ShelfListFragmentV2 fragment;

  ShelfReloadRunnable(ShelfListFragmentV2 fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void run()
  {
    this.fragment.refreshAdapter();
  }
}
