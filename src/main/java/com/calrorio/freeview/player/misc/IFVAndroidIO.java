/*
 * Byte I/O over a URL, with open, seek by offset and origin, read into a buffer and close.
 */
package com.calrorio.freeview.player.misc;

import java.io.IOException;

public interface IFVAndroidIO {
    int open(String url) throws IOException;

    int close() throws IOException;

    long seek(long offset, int whence) throws IOException;

    int read(byte[] buffer, int size) throws IOException;
}
