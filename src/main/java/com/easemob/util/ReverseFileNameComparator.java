/*
 * Sorts files by name in descending order, so b.log comes before a.log.
 */
package com.easemob.util;

import java.io.File;
import java.util.Comparator;

//按名称返序对文件排序
 final class ReverseFileNameComparator implements Comparator<File> {
	@Override
	public final int compare(File first, File second) {
		return second.getName().compareTo(first.getName());
	}
}
