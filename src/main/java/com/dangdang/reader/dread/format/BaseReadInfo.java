package com.dangdang.reader.dread.format;

public abstract class BaseReadInfo {
}
