package com.dangdang.reader.dread.format;

public interface IBook {
}
