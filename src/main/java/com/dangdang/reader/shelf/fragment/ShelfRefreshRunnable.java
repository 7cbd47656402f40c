/*
 * Defers a full shelf refresh: running it calls refreshShelf on the held fragment.
 */
package com.dangdang.reader.shelf.fragment;

final class ShelfRefreshRunnable
  implements Runnable
{
  final ShelfListFragmentV2 fragment;

  ShelfRefreshRunnable(ShelfListFragmentV2 fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void run()
  {
    this.fragment.refreshShelf();
  }
}
