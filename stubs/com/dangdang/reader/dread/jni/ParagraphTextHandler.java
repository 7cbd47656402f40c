// Stand-in for the native book engine's ParagraphTextHandler (not part of this project): receives paragraph text from the layout engine.
// The engines here call nothing on it, so it has no members.
package com.dangdang.reader.dread.jni;

public class ParagraphTextHandler {
}
