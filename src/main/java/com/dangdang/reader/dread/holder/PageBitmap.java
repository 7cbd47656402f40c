package com.dangdang.reader.dread.holder;

import com.dangdang.reader.dread.format.async.DrawPageResult;

/**
 * A drawn page as it is kept in the page cache: its bitmap and what was laid out on it, copied
 * from the draw's result.
 */
public class PageBitmap extends DrawPageResult {
}
