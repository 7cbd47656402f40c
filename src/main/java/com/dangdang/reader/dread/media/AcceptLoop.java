/*
 * Runs the media server's accept loop: after the server prepares the entry and any prepare
 * listener is told it succeeded, it accepts clients on the server socket and starts a session
 * serving that same entry to each.
 */
package com.dangdang.reader.dread.media;

import java.io.IOException;
import java.net.Socket;

final class AcceptLoop implements Runnable {

    final MediaServer server;

    final FileEntry entry;

    AcceptLoop(MediaServer server, FileEntry entry) {
        this.server = server;
        this.entry = entry;
    }

    @Override
    public final void run() {
        Socket client = null;
        try {
            server.prepare(entry);
            MediaServer.PrepareListener l = server.getPrepareListener();
            if (l != null) {
                l.prepareFinish(true);
            }

            server.log(" media server 1 ");
            // No exit condition: the loop ends only when an IOException is thrown inside the try,
            // which is printed and ends run.
            while (true) {
                server.log(" media server 2 ");
                client = server.serverSocket.accept();
                server.log(" media server 3 " + client);
                server.createSession(client, entry).start(entry);
                server.log(" media server 4 ");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
