/*
 * Holds a single WifiBookServer in a static field: startServer creates and starts one only while
 * none is held, and stopServer stops it and clears the reference so a later start builds a new
 * one.
 */
package com.dangdang.reader.personal.wifi;

import android.content.Context;

import java.io.IOException;

public final class WifiServerHolder {
	private static volatile WifiManager server;
	
	public static synchronized void startServer(Context context, int port) {
    	if(server == null) {
    		server = new WifiBookServer(context, port);
    		try {
				server.startWifi();
			} catch (IOException e) {
				e.printStackTrace();
				// Clearing the field after a failed start lets the next startServer call try
				// again.
				server = null;
			}
    	}
    }
	
	public static void stopServer() {
		if(server != null) {
			server.stop();
			server = null;
		}
	}
	
	public static void initRunningState() {
		if (server != null) {
			// Clearing running lets beforeupload requests be accepted again.
			server.running = false;
		}
	}
}
