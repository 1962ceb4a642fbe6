/*
 * Compile-time switch for verbose output, fixed on here.
 */
package com.calrorio.freeview.player.pragma;

public class FVPragma {
    public static final boolean ENABLE_VERBOSE = true;
}
