package com.dangdang.reader.personal;

public class ShelfManager {
}
