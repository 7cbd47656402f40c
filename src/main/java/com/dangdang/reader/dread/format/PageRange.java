package com.dangdang.reader.dread.format;

public class PageRange {
}
