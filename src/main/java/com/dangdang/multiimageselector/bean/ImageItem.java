/*
 * A plain holder for one image. Two images are equal when their paths match ignoring case, and
 * hashCode lower-cases the path so that it agrees.
 */
package com.dangdang.multiimageselector.bean;

/**
 * 一张图片：路径、名字和加入时间（秒）
 */
public class ImageItem {

	public String path;
	public String name;
	public long time;

	public ImageItem(String path, String name, long time) {
		this.path = path;
		this.name = name;
		this.time = time;
	}

	@Override
	public boolean equals(Object o) {
		// A null path never equals anything, not even the object itself.
		return o instanceof ImageItem && path != null && path.equalsIgnoreCase(((ImageItem) o).path);
	}

	@Override
	public int hashCode() {
		return path == null ? 0 : path.toLowerCase().hashCode();
	}
}
