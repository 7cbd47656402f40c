/*
 * Accepts only file names whose extension, as StringUtil.getExpName reports it, is ifo or ddc in
 * any letter case, so dictionary files can be counted.
 */
package com.dangdang.reader.dread.util;

import com.dangdang.zframework.utils.StringUtil;

import java.io.File;
import java.io.FilenameFilter;

final class DictFileFilter implements FilenameFilter {

	@Override
	public final boolean accept(File dir, String filename) {
		return "ifo".equalsIgnoreCase(StringUtil.getExpName(filename))
				|| "ddc".equalsIgnoreCase(StringUtil.getExpName(filename));
	}

}
