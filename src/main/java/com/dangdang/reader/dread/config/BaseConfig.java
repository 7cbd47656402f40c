package com.dangdang.reader.dread.config;

public abstract class BaseConfig implements java.io.Serializable {
}
