package com.dangdang.reader.dread.data;

public interface IFootprintData extends Comparable<IFootprintData> {
}
