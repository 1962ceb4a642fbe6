/*
 * Checks two helpers under Robolectric: TextToBitmap on an empty name and the AudioUtils
 * microphone probe.
 */
package com.calrorio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.media.AudioFormat;

import com.calrorio.audioenc.AudioConfiguration;
import com.calrorio.audioenc.AudioUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The score bar's text bitmaps and the microphone probe. */
@RunWith(RobolectricTestRunner.class)
public class PlayerUtilsTest {
    @Test
    public void emptyTeamNameGivesABitmapOfFontHeight() {
        // An empty name still yields a bitmap as tall as the font rather than a zero-height one.
        TextToBitmap text = new TextToBitmap();
        Bitmap bitmap = text.creatBitmap("");
        assertEquals(text.getHeight(), bitmap.getHeight());
    }

    @Test
    public void micProbeOfAnEncodingTheDeviceCannotRecordFails() {
        // 8-bit PCM is the encoding the probe is expected to reject, so checkMicSupport returns
        // false.
        AudioConfiguration config = new AudioConfiguration();
        config.encoding = AudioFormat.ENCODING_PCM_8BIT;
        assertFalse(AudioUtils.checkMicSupport(config));
    }
}
