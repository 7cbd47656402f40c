package com.dangdang.reader.dread.data;

public class PartReadInfo extends BookInfo2 {
}
