package com.calrorio.freeview.player;

/**
 * Provides an interface to supply a method for loading libraries.
 */
public interface IFVLibLoader {
    /**
     * Load a library.
     *
     * @param libName Library name.
     */
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
