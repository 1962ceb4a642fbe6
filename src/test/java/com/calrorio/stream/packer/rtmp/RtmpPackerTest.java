/*
 * Feeds hand-made H.264 and AAC encoder buffers to RtmpPacker and checks the FLV tag bodies, tag
 * types and millisecond timestamps it passes to its packet listener.
 */
package com.calrorio.stream.packer.rtmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.media.MediaCodec;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class RtmpPackerTest {
    /**
     * Each emitted tag's body, type and timestamp, kept in emit order.
     */
    private final List<byte[]> mTags = new ArrayList<>();
    private final List<Integer> mTypes = new ArrayList<>();
    private final List<Integer> mTimes = new ArrayList<>();

    private RtmpPacker packer() {
        RtmpPacker packer = new RtmpPacker();
        packer.initAudioParams(44100, 16, false);
        packer.setPacketListener((data, type, ts) -> {
            mTags.add(data);
            mTypes.add(type);
            mTimes.add(ts);
        });
        packer.start();
        return packer;
    }

    private static MediaCodec.BufferInfo info(int size, long ptsUs, int flags) {
        MediaCodec.BufferInfo bi = new MediaCodec.BufferInfo();
        bi.set(0, size, ptsUs, flags);
        return bi;
    }

    /**
     * Takes ints so byte values above 0x7f can be written without casts.
     */
    private static byte[] b(int... v) {
        byte[] out = new byte[v.length];
        for (int i = 0; i < v.length; i++) out[i] = (byte) v[i];
        return out;
    }

    @Test
    public void packsH264IntoAvcSequenceHeaderAndNaluTags() {
        RtmpPacker packer = packer();
        // Annex-B codec config: an SPS (0x67) then a PPS (0x68), each after a 4-byte start code.
        byte[] config = b(0, 0, 0, 1, 0x67, 0x42, 0xc0, 0x1f, 0xaa, 0, 0, 0, 1, 0x68, 0xce, 0x3c);
        packer.onVideoEncode(ByteBuffer.wrap(config), info(config.length, 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG));
        // The key frame has a 3-byte start code, which must be stripped as well.
        byte[] key = b(0, 0, 1, 0x65, 0x88, 0x84);
        packer.onVideoEncode(ByteBuffer.wrap(key), info(key.length, 1000000, MediaCodec.BUFFER_FLAG_KEY_FRAME));
        byte[] inter = b(0, 0, 0, 1, 0x41, 0x9a);
        packer.onVideoEncode(ByteBuffer.wrap(inter), info(inter.length, 1040000, 0));

        // 0x17 is key frame with AVC, packet type 0; the record copies profile 0x42, compatibility
        // 0xc0 and level 0x1f from the SPS, 0xff sets 4-byte NAL lengths, 0xe1 one SPS of length
        // 5, then one PPS of length 3.
        assertArrayEquals(b(0x17, 0, 0, 0, 0, 1, 0x42, 0xc0, 0x1f, 0xff, 0xe1, 0, 5, 0x67, 0x42, 0xc0, 0x1f, 0xaa,
                1, 0, 3, 0x68, 0xce, 0x3c), mTags.get(0));
        // Frames carry a 4-byte big-endian length in place of the start code; 0x27 marks the inter
        // frame.
        assertArrayEquals(b(0x17, 1, 0, 0, 0, 0, 0, 0, 3, 0x65, 0x88, 0x84), mTags.get(1));
        assertArrayEquals(b(0x27, 1, 0, 0, 0, 0, 0, 0, 2, 0x41, 0x9a), mTags.get(2));
        // 9 is FLV's video tag type, 8 below its audio type.
        assertEquals(List.of(9, 9, 9), mTypes);
        // Times count from the key frame: (1040000 − 1000000) / 1000 = 40 ms; the header and key
        // frame both get 0.
        assertEquals(List.of(0, 0, 40), mTimes);
    }

    @Test
    public void packsAacAfterAnAudioSpecificConfigFromTheParams() {
        RtmpPacker packer = packer();
        // No codec-config buffer is sent, so the header tag comes from initAudioParams alone: 0xae
        // is bits 1010 11 1 0 and 0x12 0x08 is bits 00010 0100 0001 000.
        packer.onAudioEncode(ByteBuffer.wrap(b(0x21, 0x10)), info(2, 500000, 0));
        packer.onAudioEncode(ByteBuffer.wrap(b(0x21, 0x11)), info(2, 523219, 0));

        // AAC, 44 kHz, 16-bit, mono; AAC LC at 44100 Hz with one channel.
        assertArrayEquals(b(0xae, 0, 0x12, 0x08), mTags.get(0));
        // Each AAC frame follows packet type 1 unchanged.
        assertArrayEquals(b(0xae, 1, 0x21, 0x10), mTags.get(1));
        assertArrayEquals(b(0xae, 1, 0x21, 0x11), mTags.get(2));
        assertEquals(List.of(8, 8, 8), mTypes);
        // (523219 − 500000) / 1000 = 23.2 ms, truncated to 23.
        assertEquals(List.of(0, 0, 23), mTimes);
    }
}
