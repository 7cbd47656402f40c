/*
 * Plays a local media file by serving it through an EpubMediaServer and pointing a MediaPlayer at
 * the server's URL. play tears down any earlier session, starts a server and gives it a
 * PrepareFinishListener. Message 1 on the main-thread handler then runs startPlayer, which
 * prepares the player asynchronously and starts it once prepared. stop undoes both halves and
 * cancels a start that is still pending.
 */
package com.dangdang.reader.dread.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dangdang.reader.dread.media.EpubMediaServer;
import com.dangdang.reader.dread.media.FileEntry;
import com.dangdang.zframework.log.LogM;

import java.io.File;

/**
 * Plays the sound of a book page: the file is served to the player by a media server on this
 * device, and playing starts once the server has it ready (message 1).
 */
public class MediaView extends FrameLayout {

	final Handler handler = new PlayHandler(this);
	private EpubMediaServer server;
	private MediaPlayer player;

	public MediaView(Context context) {
		super(context);
	}

	public MediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Plays the file; mimeType tells a video (served seekable) from a sound. */
	public void play(String localPath, String mimeType) {
		// Stopping first ensures that at most one server and one player exist at a time.
		stop();
		FileEntry entry = new FileEntry();
		entry.file = new File(localPath);
		entry.mimeType = mimeType;
		try {
			server = new EpubMediaServer(entry, String.valueOf(System.currentTimeMillis()));
			server.setPrepareListener(new PrepareFinishListener(this));
			server.start();
		} catch (Exception e) {
			printLog(" play " + e);
		}
	}

	final void startPlayer() {
		// play may have failed, or stop may have run since the ready message was sent, leaving no
		// server to play from.
		if (server == null) {
			return;
		}
		try {
			player = new MediaPlayer();
			player.setDataSource(server.getUrl());
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			player.prepareAsync();
		} catch (Exception e) {
			printLog(" startPlayer " + e);
		}
	}

	public void stop() {
		// Removing message 1 keeps a ready signal from an earlier server from starting a player
		// after stop.
		handler.removeMessages(1);
		if (player != null) {
			// release frees the player's native resources, and the object cannot be used again
			// after it.
			player.release();
			player = null;
		}
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	final void printLog(String msg) {
		LogM.d(getClass().getSimpleName(), msg);
	}

	private static final class PlayHandler extends Handler {
		private final MediaView view;

		PlayHandler(MediaView view) {
			super(Looper.getMainLooper());
			this.view = view;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				view.startPlayer();
			}
		}
	}
}
