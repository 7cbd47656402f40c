/*
 * Serves book media to socket clients. Before accepting, an entry stored inside the book is saved
 * to its on-disk file. Each accepted client then gets a session that streams that file, seekable
 * for book type 1 or video, plain otherwise.
 */
package com.dangdang.reader.dread.media;

import com.dangdang.reader.dread.holder.MediaHolder;
import com.dangdang.reader.dread.jni.EpubWrap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class EpubMediaServer extends MediaServer {

    public EpubMediaServer(FileEntry entrance, String clientId) throws IOException {
        super(entrance, clientId);
    }

    @Override
    public void prepare(FileEntry fileEntry) {
        // Only FileInner entries are extracted, from the inner path to the entry file's absolute
        // path; Local and Http entries are used as is.
        if (fileEntry.getType() == FileEntry.FileType.FileInner) {
            EpubWrap t = new EpubWrap();
            t.saveFileToDisk(fileEntry.getInnerPath(), fileEntry.file.getAbsolutePath());
        }
    }

    @Override
    protected final Session createSession(Socket socket, FileEntry entrance) {
        return new RandomAccessSession(socket, entrance.getBookType());
    }

    protected final class RandomAccessSession extends Session {

        private int bookType;

        RandomAccessSession(Socket client, int bookType) {
            super(client);
            this.bookType = bookType;
        }

        @Override
        protected final InputStream openInputStream(FileEntry fileEntry) {
            InputStream ris = null;
            File file = fileEntry.file;
            try {
                log(" openRandomAccessInputStream " + file);
                // Example: book type 2 with an audio mime type gets a PlainFileStream, while book
                // type 1 gets a SeekableFileStream without mimeType being read; otherwise mimeType
                // must be non-null.
                if (bookType == 1 || fileEntry.mimeType.equals(MediaHolder.MediaType.Video.getMimeType())) {
                    ris = new SeekableFileStream(file);
                } else {
                    ris = new PlainFileStream(file);
                }
            } catch (Exception e) {
                logError(e.toString());
            }
            return ris;
        }
    }

}
