/*
 * Runs WifiManager.acceptConnections on a background thread; an IOException that ends it clears
 * the uploading flag and is printed.
 */
package com.dangdang.reader.personal.wifi;

import java.io.IOException;

/**
 * Runs the server loop of the given {@link WifiManager}.
 */
final class WifiServerTask implements Runnable
{
	final WifiManager server;

	WifiServerTask(final WifiManager server)
	{
		this.server = server;
	}

	@Override
	public final void run()
	{
		try
		{
			server.acceptConnections();
		}
		catch (final IOException e)
		{
			server.uploading = false;
			e.printStackTrace();
		}
	}
}
