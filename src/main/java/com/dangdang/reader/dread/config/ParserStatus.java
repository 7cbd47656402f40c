package com.dangdang.reader.dread.config;

public class ParserStatus {
}
