package com.dangdang.reader.dread.config;

/**
 * Base of the reader's setting values that are kept and handed on as a whole (page rects ...).
 */
public abstract class BaseConfig implements java.io.Serializable {
}
