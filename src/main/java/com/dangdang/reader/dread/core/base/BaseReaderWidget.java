package com.dangdang.reader.dread.core.base;

public abstract class BaseReaderWidget {
}
