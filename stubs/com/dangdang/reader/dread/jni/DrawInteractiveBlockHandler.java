// Stand-in for the native book engine's DrawInteractiveBlockHandler (not part of this project): receives the interactive blocks the layout engine draws.
// The engines here call nothing on it, so it has no members.
package com.dangdang.reader.dread.jni;

public class DrawInteractiveBlockHandler {
}
