/*
 * When run, selects the shelf item at the position captured at construction; any Throwable from
 * selectItem, errors included, is printed and swallowed so it never escapes run.
 */
package com.dangdang.reader.shelf.fragment;

final class ShelfSelectRunnable
  implements Runnable
{
  final ShelfListFragmentV2 fragment;
  final int position;

  ShelfSelectRunnable(ShelfListFragmentV2 fragment, int position)
  {
    this.fragment = fragment;
    this.position = position;
  }

  @Override
  public final void run()
  {
    try
    {
      this.fragment.selectItem(this.position);
    }
    catch (Throwable throwable)
    {
      throwable.printStackTrace();
    }
  }
}
