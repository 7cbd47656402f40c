/*
 * The kind of hit is one Type fixed at construction. Each is... method tests for a single Type,
 * and the no-argument constructor gives None.
 */
package com.dangdang.reader.dread.format.epub;

import android.graphics.Rect;

/**
 * What a tap on a page hit: nothing, a picture, a note, a link, audio, video or the cover rect.
 * The subclasses carry what is needed to act on the hit.
 */
public class ClickResult {

	public enum Type {
		None, Image, PicFull, PicSmall, InnerNote, Other, Audio, Video, CoverRect
	}

	/**
	 * Set once in the constructor, so a result never changes kind.
	 */
	private final Type type;

	/** A tap that hit nothing. */
	public ClickResult() {
		this(Type.None);
	}

	/**
	 * Protected, so outside the package only subclasses can choose a type.
	 */
	protected ClickResult(Type type) {
		this.type = type;
	}

	/** A picture to open in the gallery. */
	public boolean isClick() {
		// Only Image counts here; PicFull and PicSmall have their own tests, so a PicFull result
		// gives false.
		return type == Type.Image;
	}

	public boolean isPicFull() {
		return type == Type.PicFull;
	}

	public boolean isPicSmall() {
		return type == Type.PicSmall;
	}

	public boolean isInnerNote() {
		return type == Type.InnerNote;
	}

	public boolean isOther() {
		return type == Type.Other;
	}

	public boolean isAudio() {
		return type == Type.Audio;
	}

	public boolean isVideo() {
		return type == Type.Video;
	}

	public boolean isCoverRect() {
		return type == Type.CoverRect;
	}

	/** A picture: the file, its caption, where it is on the page and its background. */
	public static class ImageResult extends ClickResult {
		private final String imgPath;
		private final String imgDesc;
		private final Rect imgRect;
		private final int imgBgColor;

		/**
		 * The caller supplies the type, so the same class serves Image, PicFull and PicSmall; any
		 * Type is accepted as given.
		 */
		public ImageResult(Type type, String imgPath, String imgDesc, Rect imgRect, int imgBgColor) {
			super(type);
			this.imgPath = imgPath;
			this.imgDesc = imgDesc;
			this.imgRect = imgRect;
			this.imgBgColor = imgBgColor;
		}

		public String getImgPath() {
			return imgPath;
		}

		public String getImgDesc() {
			return imgDesc;
		}

		public Rect getImgRect() {
			return imgRect;
		}

		public int getImgBgColor() {
			return imgBgColor;
		}
	}

	/** A note mark in the text, and the note's content. */
	public static class NoteResult extends ClickResult {
		private final Rect imgRect;
		private final String labelContent;

		public NoteResult(Rect imgRect, String labelContent) {
			// The type is fixed to InnerNote.
			super(Type.InnerNote);
			this.imgRect = imgRect;
			this.labelContent = labelContent;
		}

		public Rect getImgRect() {
			return imgRect;
		}

		public String getLabelContent() {
			return labelContent;
		}
	}

	/** A link: inside the book (a chapter and anchor) or to the browser. */
	public static class OtherResult extends ClickResult {
		private final boolean bookInner;
		private final String href;
		private final String anchor;

		public OtherResult(boolean bookInner, String href, String anchor) {
			// The type is fixed to Other, and bookInner alone decides between the two targets.
			super(Type.Other);
			this.bookInner = bookInner;
			this.href = href;
			this.anchor = anchor;
		}

		public boolean isBookInner() {
			return bookInner;
		}

		public boolean isToBrowser() {
			// Always the opposite of isBookInner, so exactly one of the two is true.
			return !bookInner;
		}

		public String getHref() {
			return href;
		}

		public String getAnchor() {
			return anchor;
		}
	}

	/** Audio or video: the file (in the book or on the net) and where its picture is. */
	public static class MediaResult extends ClickResult {
		private final String path;
		private final Rect imgRect;

		/**
		 * As with ImageResult, the caller supplies the type, Audio or Video.
		 */
		public MediaResult(Type type, String path, Rect imgRect) {
			super(type);
			this.path = path;
			this.imgRect = imgRect;
		}

		public String getPath() {
			return path;
		}

		public Rect getImgRect() {
			return imgRect;
		}

		public boolean isHttpUrl() {
			return path != null && (path.startsWith("http://") || path.startsWith("https://"));
		}
	}
}
