// Stand-in for the native book engine's ChaterInfoHandler (not part of this project): receives a chapter's page information from the layout engine.
// The engines here call nothing on it, so it has no members.
package com.dangdang.reader.dread.jni;

public class ChaterInfoHandler {
}
