/*
 * Forwards every click on the view it is attached to straight to the fragment's onMenuItemClick,
 * passing the clicked view.
 */
package com.dangdang.reader.shelf.fragment;

import android.view.View;

final class ShelfClickListener
  implements View.OnClickListener
{
  final ShelfListFragmentV2 fragment;

  ShelfClickListener(ShelfListFragmentV2 fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view)
  {
    this.fragment.onMenuItemClick(view);
  }
}
