/*
 * Holds one GalleryFrame, null until set; getGalleryIndex returns the stored instance itself.
 */
package com.dangdang.reader.dread.holder;

public final class GalleryIndexHolder {
	private GalleryFrame galleryIndex;

	public final GalleryFrame  getGalleryIndex() {
		return galleryIndex;
	}

	public final void setGalleryIndex(GalleryFrame galleryIndex) {
		this.galleryIndex = galleryIndex;
	}
	
	
}
