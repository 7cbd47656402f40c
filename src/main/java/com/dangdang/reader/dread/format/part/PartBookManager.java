package com.dangdang.reader.dread.format.part;

public class PartBookManager {
}
