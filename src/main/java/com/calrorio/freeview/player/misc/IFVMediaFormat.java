/*
 * Typed key lookup on a media format, plus the key names for mime type and frame size.
 */
package com.calrorio.freeview.player.misc;

public interface IFVMediaFormat {
    int getInteger(String name);

    String getString(String name);

    String KEY_MIME = "mime";
    String KEY_WIDTH = "width";
    String KEY_HEIGHT = "height";
}
