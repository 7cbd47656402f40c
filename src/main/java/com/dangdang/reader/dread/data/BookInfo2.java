package com.dangdang.reader.dread.data;

public class BookInfo2 extends com.dangdang.reader.dread.format.ReadInfo {
}
