/*
 * A plain holder for one image folder. Two folders are equal when their paths match ignoring case,
 * and hashCode lower-cases the path so that it agrees with equals.
 */
package com.dangdang.multiimageselector.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个图片文件夹：名字、路径、封面和其中的图片
 */
public class FolderItem {

	public String name;
	public String path;
	public ImageItem cover;
	public List<ImageItem> images = new ArrayList<ImageItem>();

	@Override
	public boolean equals(Object o) {
		// A null path never equals anything, not even the same object, so such folders can't be
		// found in lists or sets.
		return o instanceof FolderItem && path != null && path.equalsIgnoreCase(((FolderItem) o).path);
	}

	@Override
	public int hashCode() {
		return path == null ? 0 : path.toLowerCase().hashCode();
	}
}
