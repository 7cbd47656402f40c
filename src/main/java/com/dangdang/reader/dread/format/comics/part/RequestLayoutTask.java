/*
 * Runnable that calls requestLayout on the owner's reader view.
 */
package com.dangdang.reader.dread.format.comics.part;

final class RequestLayoutTask implements Runnable {
    RequestLayoutTask(PartComicsController owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() { owner.readerView.requestLayout(); }

    final PartComicsController owner;
}
