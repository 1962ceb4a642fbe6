package com.calrorio.freeview.player.misc;

import java.io.IOException;

/*
 * Implement this interface to supply data to the FreeView Player from arbitrary sources.
 */
public interface IFVMediaDataSource {
    /*
     * Called to request bytes from the data source.
     */
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    /*
     * Called to get the total size of the data source
     */
    long getSize() throws IOException;

    /*
     * Called to close the data source
     */
    void close() throws IOException;
}
