/*
 * Runs the upload server loop. startWifi binds the port and starts a daemon thread running
 * WifiServerTask. acceptConnections takes one socket at a time and hands its streams to an
 * HttpSession. stop closes the socket and waits for that thread. Subclasses supply serve, the
 * connect notice and the step that adds a book to the shelf.
 */
package com.dangdang.reader.personal.wifi;

import android.content.Context;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

/**
 * 局域网传书用的小型http服务器：接受连接，每个连接由一个{@link HttpSession}处理，
 * 上传完成的书交给子类放上书架
 */
public abstract class WifiManager {
	/**
	 * http请求方法
	 */
	public enum Method {
		GET, PUT, POST, DELETE, HEAD;

		/**
		 * An unknown method name gives null.
		 */
		static Method lookup(String method) {
			for (Method m : Method.values()) {
				// The match ignores case, so "post" and "POST" both give POST.
				if (m.toString().equalsIgnoreCase(method)) {
					return m;
				}
			}
			return null;
		}
	}

	protected final Context context;
	private final int port;
	private ServerSocket serverSocket;
	private Thread serverThread;

	/** 已有用户连接上传书 */
	volatile boolean running = false;
	/** 正在处理一个上传请求 */
	volatile boolean uploading = false;
	/** 当前上传的总字节数和剩余字节数 */
	volatile long totalUploadBytes;
	volatile long remainingUploadBytes;

	public WifiManager(Context context, int port) {
		this.context = context;
		this.port = port;
	}

	public abstract Response serve(String uri, Method method, Map<String, String> headers, Map<String, String> parms, Map<String, String> files);

	/**
	 * 有电脑连上服务器
	 */
	protected abstract void notifyWifiConnecting();

	/**
	 * 把上传好的书放上书架
	 */
	protected abstract void addBookToShelf(String bookPath);

	public void startWifi() throws IOException {
		// Throws if the port cannot be bound, and in that case no thread is started.
		serverSocket = new ServerSocket(port);
		serverThread = new Thread(new WifiServerTask(this));
		// A daemon thread, so this thread alone does not keep the process alive.
		serverThread.setDaemon(true);
		serverThread.start();
	}

	public void stop() {
		try {
			if (serverSocket != null) {
				// Closing the socket makes a blocked accept throw, which ends acceptConnections so
				// that join can return.
				serverSocket.close();
			}
			if (serverThread != null) {
				serverThread.join();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void acceptConnections() throws IOException {
		// Requires startWifi first, because serverSocket is null until then.
		while (!serverSocket.isClosed()) {
			Socket socket = serverSocket.accept();
			notifyWifiConnecting();
			try {
				new HttpSession(this, socket.getInputStream(), socket.getOutputStream()).start();
			} finally {
				// The socket is closed once start returns or throws.
				socket.close();
			}
		}
	}

	/**
	 * 一本书上传完成
	 */
	final void onFileUploaded(String filePath) {
		addBookToShelf(filePath);
	}
}
