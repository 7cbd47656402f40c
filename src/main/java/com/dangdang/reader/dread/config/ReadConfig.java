package com.dangdang.reader.dread.config;

public class ReadConfig extends BaseConfig {
}
