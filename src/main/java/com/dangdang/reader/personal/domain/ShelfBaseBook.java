package com.dangdang.reader.personal.domain;

public class ShelfBaseBook {
}
