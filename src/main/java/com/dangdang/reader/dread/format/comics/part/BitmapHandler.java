/*
 * Delivers page images to the reader view on the thread whose looper this handler was built on.
 * PageGetListener posts the messages: arg1 holds the page index, obj holds the bitmap, and the
 * what code chooses the view method.
 */
package com.dangdang.reader.dread.format.comics.part;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class BitmapHandler extends Handler {
    BitmapHandler(PartComicsController owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        // What 1 carries a full page image and what 2 a patch image; any other code is ignored.
        case 1: {
                int index = msg.arg1;
                Bitmap bitmap = (Bitmap) msg.obj;
                owner.readerView.setPageBitmap(index, bitmap);
            }
            break;
        case 2: {
                int index = msg.arg1;
                Bitmap bitmap = (Bitmap) msg.obj;
                owner.readerView.setPagePatchBitmap(index, bitmap);
            }
            break;
        }
    }

    final PartComicsController owner;
}
