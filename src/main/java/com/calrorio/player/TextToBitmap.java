/*
 * Renders one line of text to a new ARGB bitmap as wide as the text's ink and as tall as the
 * font's full line height. The Paint is shared, so a size or colour set through the setters
 * applies to every later creatBitmap until changed; callers therefore set both before each call.
 * Each returned bitmap is also held in mBitmap, which the private createTexture uploads and then
 * recycles.
 */
package com.calrorio.player;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLES31;
import android.opengl.GLUtils;

public class TextToBitmap {
    public static final int TextSizeTeamName = 60;
    public static final int TextSizeScore = 70;
    public static final int TextSizeSection = 60;
    public static final int TextSizePlaytime = 60;
    public static final int ColorTeamName = Color.BLACK;
    public static final int ColorScore = Color.WHITE;
    public static final int ColorSection = Color.WHITE;
    public static final int ColorPlaytime = Color.WHITE;


    private int mTextureId = -1;
    private Bitmap mBitmap = null;
    private Paint mPaint = null;
    private int mFontHeight = 0;
    private int mFontWidth = 0;

    public TextToBitmap() {
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setTypeface(Typeface.DEFAULT);
        mPaint.setTextSize(50);
        // Text is centred on the x it is drawn at, which creatBitmap sets to the middle of the
        // bitmap.
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
    }

    public void setTextSize(int size) {
        mPaint.setTextSize(size);
    }

    public void setFontType(Typeface font) {
        mPaint.setTypeface(font);
    }

    public Bitmap creatBitmap(String text) {

        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // The height runs from the font's top to its bottom plus one pixel, so it depends only on
        // the size, not the text: top -63 and bottom 16 give 80.
        mFontHeight = (int)(metrics.bottom - metrics.top) + 1;

        Rect bounds = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        // Empty or blank text has no ink, so the bitmap is then 1 pixel wide.
        mFontWidth = Math.max(bounds.width(), 1);
        mBitmap = Bitmap.createBitmap(mFontWidth, mFontHeight, Bitmap.Config.ARGB_8888);

        Canvas canvasTemp = new Canvas(mBitmap); //使用该bitmap生成画布类
        // The baseline sits at minus the ascent, leaving the ascender height above it. Drawing at
        // half the width with centre alignment puts the text's middle there.
        canvasTemp.drawText(text, mFontWidth/2, -metrics.ascent, mPaint);
        canvasTemp.save();
        return mBitmap;
    }

    /**
     * Both getters report the bitmap made by the last creatBitmap.
     */
    public int getWidth() {
        return mFontWidth;
    }

    public int getHeight() {
        return mFontHeight;
    }

    /**
     * Uploads the last created bitmap into a new texture and then recycles it. That is the same
     * object creatBitmap returned, so it cannot be drawn afterwards. A current GL context is
     * required.
     */
    private boolean createTexture() {
        int[] tid = new int[1];
        GLES31.glGenTextures(1, tid, 0);
        mTextureId = tid[0];

        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, mTextureId);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_MAG_FILTER, GLES31.GL_LINEAR);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_MIN_FILTER, GLES31.GL_LINEAR);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_WRAP_S, GLES31.GL_CLAMP_TO_EDGE);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_WRAP_T, GLES31.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES31.GL_TEXTURE_2D, 0, mBitmap, 0);

        mBitmap.recycle();

        return true;
    }

    public int getTextureId() {
        return mTextureId;
    }
}
