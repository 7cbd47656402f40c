package com.dangdang.reader.dread.format;

/**
 * A book as the reading apps hand it out: something with pages.
 */
public interface IBook extends PageCountable {
}
