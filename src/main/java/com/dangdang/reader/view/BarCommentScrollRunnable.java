package com.dangdang.reader.view;

final class BarCommentScrollRunnable implements Runnable {

    final BarCommentCreateView commentView;

    BarCommentScrollRunnable(BarCommentCreateView view) {
        commentView = view;
    }

    @Override
    public final void run() {
        // The position equals the image count; for example, with 3 images the pager moves to item
        // 3.
        commentView.imagePager.setCurrentItem(commentView.imageAdapter.getImageList().size(), true);
    }

}
