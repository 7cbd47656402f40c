/*
 * Gives the media views a PrepareListener of their own that adds nothing to
 * MediaServer.PrepareListener.
 */
package com.dangdang.reader.dread.media;

/**
 * What the media views are told by the player's side of the media server.
 */
public final class MediaPlayerHelper {

	/** Told once the media server has the file ready, see MediaServer.PrepareListener. */
	public interface PrepareListener extends MediaServer.PrepareListener {
	}

	private MediaPlayerHelper() {
	}
}
