package com.dangdang.reader.dread.data;

public class BookNote implements IFootprintData {
}
