package com.dangdang.reader.dread.data;

public class TtsVoice {
}
