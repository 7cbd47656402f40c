// Stand-in for the native book engine's SearchHandler (not part of this project): receives search hits from PDFReflowWrap.search.
// The engines here call nothing on it, so it has no members.
package com.dangdang.reader.dread.jni;

public class SearchHandler {
}
