/*
 * Mutable pair of a gallery number and a frame index within it; both start at 0 and are printed
 * together by toString.
 */
package com.dangdang.reader.dread.holder;

public final class GalleryFrame {
	private int gallery;
	private int frameIndex;

	public final int getGallery() {
		return this.gallery;
	}

	public final void setGallery(int gallery) {
		this.gallery = gallery;
	}

	public final int getFrameIndex() {
		return this.frameIndex;
	}

	public final void setFrameIndex(int frameIndex) {
		this.frameIndex = frameIndex;
	}
	
	/**
	 * With gallery 2 and frame 5 the result is [gallery=2,frameIndex=5].
	 */
	@Override
	public final String toString(){
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		builder.append("gallery=" + this.gallery);
		builder.append(",");
		builder.append("frameIndex=" + frameIndex);
		builder.append("]");
		return builder.toString();
	}
}
