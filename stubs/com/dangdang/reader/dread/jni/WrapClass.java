// Stand-in for the native book engine's WrapClass (not part of this project): passed to PDFReflowWrap.initPdfParseEngine.
// The engines here call nothing on it, so it has no members.
package com.dangdang.reader.dread.jni;

public class WrapClass {
}
