package com.dangdang.reader.dread.format;

public abstract class Book implements IBook {
}
