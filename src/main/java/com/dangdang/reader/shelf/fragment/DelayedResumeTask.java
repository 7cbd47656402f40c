/*
 * A Runnable that calls uploadBookList on the fragment it holds when it runs, so it can be posted
 * with a delay.
 */
package com.dangdang.reader.shelf.fragment;

/**
 * Uploads the shelf's book list a while after the shelf comes back to the front.
 */
final class DelayedResumeTask implements Runnable {
    final ShelfListFragmentV2 fragment;

    DelayedResumeTask(ShelfListFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.uploadBookList();
    }
}
