/*
 * Builds a score-bar image and uploads it as an OpenGL texture. setGameInfo renders each team name
 * and score into its own bitmap through TextToBitmap. On the first call it also sizes the bar from
 * those bitmaps and stretches the background to fit; later calls re-render only the items that
 * differ. updateBitmap then draws the items into weighted horizontal slots on a transparent layer
 * and merges that layer over the background into mBitmap, raising a flag. updateTexture runs on a
 * thread with a current GL context, consumes the flag and uploads mBitmap into a fresh texture
 * whose id getTextureId returns.
 */
package com.calrorio.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.opengl.GLES31;
import android.opengl.GLUtils;

import com.calrorio.freeview.player.GameInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ScoreBarRender {
    private int mTextureId = -1;
    private int mHeight = 0;
    private int mWidth = 0;
    private Bitmap mBitmap = null;
    private Bitmap mBitmapData = null;
    private Bitmap mBitmapBackground = null;
    private Canvas mCanvas = null;
    /**
     * Relative slot widths in mBitmapArray order: first team name, its score, second score, second
     * team name, then section label and game time. Only the first mItemNum entries are used.
     */
    private int[] mWeights = {4,2,2,4,3,3};
    /**
     * Pixel width of one weight unit, set by createBitmap so that the used weights together span
     * mWidth, up to float rounding.
     */
    private float mWeightWidth = 0;
    private GameInfo mGameInfo = null;
    private TextToBitmap mTextToBitmap = null;
    /**
     * Set when mBitmap has been recomposed and cleared after upload, so updateTexture uploads only
     * after a change.
     */
    private boolean mBitmapUpdated = false;
    private int mItemNum = 4;
    private int mRatio = 10;  //length/height
    /**
     * Item bitmaps: 0 and 3 are team names, 1 and 2 are scores, 4 is the section and 5 is the game
     * time. destroy recycles whichever entries are non-null.
     */
    private Bitmap[] mBitmapArray = new Bitmap[6];

    public ScoreBarRender() {
        mTextToBitmap = new TextToBitmap();
        // With mItemNum at 4 the width-to-height ratio becomes 8. The background decoded below
        // keeps its own size until createBitmap stretches it to the bar.
        if(mItemNum == 4) {
            mRatio = 8;
        }

        readBitMap();
    }

    /**
     * Width divided by height of the bar; createBitmap makes mWidth exactly mHeight times this
     * value.
     */
    public int getResRatio() {
        return mRatio;
    }

    /**
     * Stretches origin to exactly newWidth by newHeight, scaling each axis independently about the
     * top-left corner, so the aspect ratio can change. origin itself is not modified.
     */
    private Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight,0f,0f);// 使用后乘
        Bitmap newBM = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBM);
        canvas.drawBitmap(origin,matrix,new Paint());

        return newBM;
    }

    private void readBitMap() {
        mBitmapBackground = BitmapFactory.decodeByteArray(ScoreBarImage.data, 0, ScoreBarImage.data.length);
    }

    /**
     * Downloads and decodes an image into mBitmapBackground on a worker thread, then joins that
     * thread, so the caller blocks until the download ends. On an IOException the stack trace is
     * printed and the background keeps its previous value.
     */
    private void readBitmap(final String url) {
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                URL httpUrl = null;
                try {
                    httpUrl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) httpUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    mBitmapBackground = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();

        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the bar from the current item bitmaps, so every entry below mItemNum must already be
     * set. Only the first setGameInfo calls it, so later text changes keep the bar size fixed.
     */
    private void createBitmap() {
        int width = 0;
        int height = 0;
        int itemTotalWeight = 0;

        for(int i = 0;  i < mItemNum; ++i) {
            // Ceiling division gives the width one weight unit needs for this item to fit its
            // slot; keeping the largest over all items makes every item fit.
            int tWidth = (int) Math.ceil((float) mBitmapArray[i].getWidth()/mWeights[i]);
            int tHeight = mBitmapArray[i].getHeight();
            itemTotalWeight += mWeights[i];
            if(tWidth > width)
                width = tWidth;
            if(tHeight > height)
                height = tHeight;
        }

        // Example: names 200x80 with weight 4 and scores 70x60 with weight 2 need unit widths 50
        // and 35. That gives width 50, height 80, total weight 12 and w 600; 600/80 is 7.5, not
        // above 8, so h stays 80.
        int w = width * itemTotalWeight;
        int h = height;
        // A bar wider than the ratio allows is made taller instead: w 1200 and h 80 give 15, which
        // exceeds 8, so h becomes 150.
        if(((float) w)/h > mRatio) {
            h = w/mRatio;
        }
        // Rounds up to a multiple of 16: 150 becomes 160, while 80 stays 80.
        h = (int) Math.ceil(((double) h) / 16)*16;
        mHeight = h;
        // Ensures at least 16 pixels of spare height over the tallest item. 80 rounded to 80
        // leaves 0 spare, so mHeight becomes 96; 160 over a height of 80 leaves 80 spare and is
        // kept.
        if(h - height < 16)
            mHeight += 16;
        mWidth = mHeight * mRatio;
        // Continuing with 96: mWidth is 768 and mWeightWidth is 64, so name slots are 256 wide and
        // score slots are 128.
        mWeightWidth = mWidth/(float) itemTotalWeight;
        mBitmapData = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmapData);

        // The background is replaced by a copy stretched to the bar size, so mergeBitmap can read
        // it at the same coordinates as the data layer.
        mBitmapBackground = scaleBitmap(mBitmapBackground,mWidth,mHeight);

        mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Null is ignored. The first non-null call renders every item and sizes the bar; later calls
     * re-render only fields that compare != to the stored GameInfo, recycling the old item bitmap
     * first. Size and colour are set right before each creatBitmap because TextToBitmap keeps them
     * in one shared Paint.
     */
    public void setGameInfo(GameInfo gameInfo) {
        if (gameInfo == null)
            return;

        boolean updated = false;
        if (mGameInfo == null) {
            mTextToBitmap.setTextSize(TextToBitmap.TextSizeTeamName);
            mTextToBitmap.setTextColor(TextToBitmap.ColorTeamName);
            mBitmapArray[0] = mTextToBitmap.creatBitmap(gameInfo.mTeamName[0]);
            mBitmapArray[3] = mTextToBitmap.creatBitmap(gameInfo.mTeamName[1]);

            mTextToBitmap.setTextSize(TextToBitmap.TextSizeScore);
            mTextToBitmap.setTextColor(TextToBitmap.ColorScore);
            mBitmapArray[1] = mTextToBitmap.creatBitmap(Integer.toString(gameInfo.mScore[0]));
            mBitmapArray[2] = mTextToBitmap.creatBitmap(Integer.toString(gameInfo.mScore[1]));

            if (mItemNum > 4) {
                mTextToBitmap.setTextSize(TextToBitmap.TextSizeSection);
                mTextToBitmap.setTextColor(TextToBitmap.ColorSection);
                mBitmapArray[4] = mTextToBitmap.creatBitmap("第"+gameInfo.mSection+"节");

                // Splits seconds into whole minutes and a remainder: 125 gives 2 and 5, drawn as
                // 2:5 without padding.
                int min = gameInfo.mGameTime/60;
                int sec = gameInfo.mGameTime - min*60;
                mTextToBitmap.setTextSize(TextToBitmap.TextSizePlaytime);
                mTextToBitmap.setTextColor(TextToBitmap.ColorPlaytime);
                mBitmapArray[5] = mTextToBitmap.creatBitmap(min+":"+sec);
            }

            createBitmap();
            updated = true;
        }
        else {
            if (mGameInfo.mTeamName[0] != gameInfo.mTeamName[0]) {
                mBitmapArray[0].recycle();
                mTextToBitmap.setTextSize(TextToBitmap.TextSizeTeamName);
                mTextToBitmap.setTextColor(TextToBitmap.ColorTeamName);
                mBitmapArray[0] = mTextToBitmap.creatBitmap(gameInfo.mTeamName[0]);
                updated = true;
            }

            if (mGameInfo.mTeamName[1] != gameInfo.mTeamName[1]) {
                mBitmapArray[3].recycle();
                mTextToBitmap.setTextSize(TextToBitmap.TextSizeTeamName);
                mTextToBitmap.setTextColor(TextToBitmap.ColorTeamName);
                mBitmapArray[3] = mTextToBitmap.creatBitmap(gameInfo.mTeamName[1]);
                updated = true;
            }

            if (mGameInfo.mScore[0] != gameInfo.mScore[0]) {
                mBitmapArray[1].recycle();
                mTextToBitmap.setTextSize(TextToBitmap.TextSizeScore);
                mTextToBitmap.setTextColor(TextToBitmap.ColorScore);
                mBitmapArray[1] = mTextToBitmap.creatBitmap(Integer.toString(gameInfo.mScore[0]));
                updated = true;
            }

            if (mGameInfo.mScore[1] != gameInfo.mScore[1]) {
                mBitmapArray[2].recycle();
                mTextToBitmap.setTextSize(TextToBitmap.TextSizeScore);
                mTextToBitmap.setTextColor(TextToBitmap.ColorScore);
                mBitmapArray[2] = mTextToBitmap.creatBitmap(Integer.toString(gameInfo.mScore[1]));
                updated = true;
            }

            if (mItemNum > 4) {
                if (mGameInfo.mSection != gameInfo.mSection) {
                    mBitmapArray[4].recycle();
                    mTextToBitmap.setTextSize(TextToBitmap.TextSizeSection);
                    mTextToBitmap.setTextColor(TextToBitmap.ColorSection);
                    mBitmapArray[4] = mTextToBitmap.creatBitmap("第" + gameInfo.mSection + "节");
                    updated = true;
                }

                if (mGameInfo.mGameTime != gameInfo.mGameTime) {
                    int min = gameInfo.mGameTime / 60;
                    int sec = gameInfo.mGameTime - min * 60;
                    mBitmapArray[5].recycle();
                    mTextToBitmap.setTextSize(TextToBitmap.TextSizePlaytime);
                    mTextToBitmap.setTextColor(TextToBitmap.ColorPlaytime);
                    mBitmapArray[5] = mTextToBitmap.creatBitmap(min + ":" + sec);
                    updated = true;
                }
            }
        }

        // The reference is kept, not a copy, and the next call compares against it.
        mGameInfo = gameInfo;

        // Recomposition happens here on the calling thread; only the texture upload waits for
        // updateTexture.
        if (updated) {
            updateBitmap();
            mBitmapUpdated = true;
        }
    }

    /**
     * Composites mBitmapData over the background one pixel at a time. A data pixel with zero alpha
     * shows the background; any other alpha, even 0x01, replaces it with no blending. Rows are
     * written flipped, y to mHeight-1-y, so with ShaderUtil's quad, where v grows upward, the bar
     * appears upright.
     */
    private void mergeBitmap() {
        for (int y=0; y< mHeight; ++y) {
            for (int x=0; x< mWidth; ++x)
            {
                int c_back = mBitmapBackground.getPixel(x, y);
                int c_data = mBitmapData.getPixel(x, y);

                if ((c_data & 0xff000000) == 0) {
                    mBitmap.setPixel(x, mHeight-1-y, c_back);
                }
                else {
                    mBitmap.setPixel(x, mHeight-1-y, c_data);
                }

            }
        }
    }

    /**
     * Makes every pixel of mBitmapData fully transparent across the passed bitmap's dimensions.
     * Without this, pixels from earlier text would remain, because mergeBitmap treats any non-zero
     * alpha as text.
     */
    private void clearBitmap(Bitmap bitmap) {
        for (int y=0; y< bitmap.getHeight(); ++y) {
            for (int x=0; x< bitmap.getWidth(); ++x) {
                mBitmapData.setPixel(x, y, Color.argb(0, 0, 0, 0));
            }
        }
    }

    /**
     * Lays out the items on mBitmapData and merges them into mBitmap. createBitmap must have run
     * first, so mCanvas, mHeight and mWeightWidth are set. Always returns true.
     */
    private boolean updateBitmap() {
        int[] ystartArray = new int[mItemNum];
        // Team names start a quarter of the way into their spare height and scores three quarters,
        // so names sit higher. With mHeight 96, an 80-high name starts at 4 and a 60-high score at
        // 27.
        ystartArray[0] = (mHeight - mBitmapArray[0].getHeight())/4;
        ystartArray[1] = (mHeight - mBitmapArray[1].getHeight())*3/4;
        ystartArray[2] = ystartArray[1];
        ystartArray[3] = ystartArray[0];
        if (mItemNum > 4) {
            // The extra items are centred vertically.
            ystartArray[4] = (mHeight - mBitmapArray[4].getHeight())/2;
            ystartArray[5] = (mHeight - mBitmapArray[5].getHeight())/2;
        }

        clearBitmap(mBitmapData);

        int slotStartX = 0;
        for(int i = 0; i < mItemNum; ++i) {
            // Centres each item within its weighted slot, which starts at slotStartX.
            int x = (int)(mWeightWidth * mWeights[i] - mBitmapArray[i].getWidth())/2 + slotStartX;
            // A 200-wide name in the first 256-wide slot is drawn at x 28.
            mCanvas.drawBitmap(mBitmapArray[i], x, ystartArray[i], null);
            // The slot start advances by the truncated slot width, so a fractional mWeightWidth
            // can leave the last slot slightly short of mWidth. With 64 the starts are 0, 256, 384
            // and 512.
            slotStartX += (int)(mWeightWidth * mWeights[i]);
        }

        mergeBitmap();

        return true;
    }

    /**
     * Generates a new texture on every call and deletes the previous one. This must run on a
     * thread with a current GL context.
     */
    private boolean createTexture() {
        // Generated texture names are never 0, and the initial -1 means none yet, so only a real
        // earlier texture is deleted.
        if (mTextureId > 0) {
            GLES31.glDeleteTextures(1, new int[] {mTextureId}, 0);
        }
        int[] tid = new int[1];
        GLES31.glGenTextures(1, tid, 0);
        mTextureId = tid[0];

        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, mTextureId);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_MAG_FILTER, GLES31.GL_LINEAR);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_MIN_FILTER, GLES31.GL_LINEAR);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_WRAP_S, GLES31.GL_CLAMP_TO_EDGE);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_WRAP_T, GLES31.GL_CLAMP_TO_EDGE);
        // Uploads mBitmap at its own size, so the dimensions chosen in createBitmap become the
        // texture size.
        GLUtils.texImage2D(GLES31.GL_TEXTURE_2D, 0, mBitmap, 0);

        return true;
    }

    /**
     * Must run on the GL thread. It uploads only when setGameInfo has recomposed mBitmap since the
     * last upload, then clears the flag.
     */
    public void updateTexture() {
        if (mBitmapUpdated) {
            createTexture();
            mBitmapUpdated = false;
        }
    }

    /**
     * Recycles the composed bitmaps and every item bitmap, nulling each one so a repeated call
     * skips it. mBitmapBackground and the texture are not touched here.
     */
    public void destroy() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }

        if (mBitmapData != null) {
            mBitmapData.recycle();
            mBitmapData = null;
        }

        for(int i = 0; i < mBitmapArray.length; ++i) {
            if (mBitmapArray[i] != null) {
                mBitmapArray[i].recycle();
                mBitmapArray[i] = null;
            }
        }

    }

    public int getTextureId() {
        return mTextureId;
    }

}
