package com.calrorio.freeview.player;

import android.graphics.Rect;

public final class FVTimedText {

    private Rect mTextBounds = null;
    private String mTextChars = null;

    /**
     * Bounds and text are stored as given; either may be null, and the getters return the same
     * references.
     */
    public FVTimedText(Rect bounds, String text) {
        mTextBounds = bounds;
        mTextChars = text;
    }

    /**
     * Returns the bounding rectangle of the text.
     *
     * @return the bounding rectangle for the timed text.
     */
    public Rect getBounds() {
        return mTextBounds;
    }

    /**
     * Returns the string of the text.
     *
     * @return the text string of the timed text.
     */
    public String getText() {
        return mTextChars;
    }
}
