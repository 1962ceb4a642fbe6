/*
 * Adapts an Android MediaFormat to IFVMediaFormat, and a null wrapped format is allowed. Lookups
 * then return defaults and toString prints it as null.
 */
package com.calrorio.freeview.player.misc;

import android.media.MediaFormat;

public class FVAndroidMediaFormat implements IFVMediaFormat {
    final private MediaFormat mMediaFormat;

    public FVAndroidMediaFormat(MediaFormat format) {
        mMediaFormat = format;
    }

    @Override
    public int getInteger(String name) {
        // With no wrapped format the result is 0, so callers cannot tell it from a stored zero.
        if (mMediaFormat == null)
            return 0;

        return mMediaFormat.getInteger(name);
    }

    @Override
    public String getString(String name) {
        // With no wrapped format the result is null, the same as a missing key.
        if (mMediaFormat == null)
            return null;

        return mMediaFormat.getString(name);
    }

    @Override
    public String toString() {
        // Output is the class name followed by the format's text, or null, in braces, for example
        // "...FVAndroidMediaFormat{null}".
        StringBuilder out = new StringBuilder(128);
        out.append(getClass().getName());
        out.append('{');
        if (mMediaFormat != null) {
            out.append(mMediaFormat.toString());
        } else {
            out.append("null");
        }
        out.append('}');
        return out.toString();
    }
}
