// Stand-in for the native PDF engine's TextChar (not part of this project): one character of a
// page's text with its box, as PDFWrap's native text() returns it.
package com.dangdang.reader.dread.jni;

public class TextChar {
    public float left;
    public float top;
    public float right;
    public float bottom;
    public char c;

    public TextChar() {
    }

    public TextChar(float left, float top, float right, float bottom, char c) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.c = c;
    }
}
