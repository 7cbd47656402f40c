// Stand-in for the native PDF engine's TextWord (not part of this project): gathers TextChars
// into a word; w holds the word's text.
package com.dangdang.reader.dread.jni;

public class TextWord {
    public String w = "";

    public void Add(TextChar tc) {
        w = w + tc.c;
    }
}
