/*
 * Checked exception type for media errors, carrying no extra state.
 */
package com.calrorio.freeview.player.exceptions;

public class FVMediaException extends Exception {
    private static final long serialVersionUID = 7234796519009099506L;
}
