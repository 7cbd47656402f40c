/*
 * Binds a server socket on a loopback port as soon as the server is built. start runs an
 * AcceptLoop on a new thread with this server and its file entry, and stop closes the socket.
 * Subclasses supply prepare, which makes the file readable, and createSession, which answers each
 * connection. The URL joins the bound host and port with the client id.
 */
package com.dangdang.reader.dread.media;

import com.dangdang.zframework.log.LogM;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A small HTTP server on the loopback interface that hands one audio or video file of a book to
 * the media player, which can only play from a path or a URL.
 */
public abstract class MediaServer {

	/** Told once the file is ready to be served (or could not be made ready). */
	public interface PrepareListener {
		void prepareFinish(boolean success);
	}

	final ServerSocket serverSocket;
	private final FileEntry entry;
	private final String clientId;
	private PrepareListener prepareListener;

	public MediaServer(FileEntry entry, String clientId) throws IOException {
		this.entry = entry;
		this.clientId = clientId;
		// Port 0 lets the system pick a free port and the backlog is 8. Binding to the loopback
		// address means only this device can connect.
		serverSocket = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
	}

	/** Prepares the file and starts accepting the player's requests on a thread of its own. */
	public void start() {
		new Thread(new AcceptLoop(this, entry), "media-server").start();
	}

	/** The URL the player opens. */
	public String getUrl() {
		return "http://" + serverSocket.getInetAddress().getHostAddress() + ":" + serverSocket.getLocalPort() + "/"
				+ clientId;
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public PrepareListener getPrepareListener() {
		return prepareListener;
	}

	public void setPrepareListener(PrepareListener prepareListener) {
		this.prepareListener = prepareListener;
	}

	/** Makes the file ready to be read, e.g. by taking it out of the book. */
	public abstract void prepare(FileEntry fileEntry);

	protected abstract Session createSession(Socket socket, FileEntry entry);

	void log(String msg) {
		LogM.d(getClass().getSimpleName(), msg);
	}

	void logError(String msg) {
		LogM.e(getClass().getSimpleName(), msg);
	}
}
