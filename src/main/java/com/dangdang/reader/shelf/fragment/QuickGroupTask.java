/*
 * A Runnable that carries the moved book count and passes it to animateGroupCovers on the held
 * fragment when it runs.
 */
package com.dangdang.reader.shelf.fragment;

/**
 * Plays the group animation after a quick group has moved {@code count} books.
 */
final class QuickGroupTask implements Runnable {
    final ShelfListFragmentV2 fragment;
    final int count;

    QuickGroupTask(ShelfListFragmentV2 fragment, int count) {
        this.fragment = fragment;
        this.count = count;
    }

    @Override
    public final void run() {
        this.fragment.animateGroupCovers(this.count);
    }
}
