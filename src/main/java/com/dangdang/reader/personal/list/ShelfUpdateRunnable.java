/*
 * When run, has the shelf fragment update the shelf through updateShelfForce.
 */
package com.dangdang.reader.personal.list;

final class ShelfUpdateRunnable implements Runnable {
    final ShelfListFragment fragment;

    ShelfUpdateRunnable(ShelfListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateShelfForce();
    }
}
