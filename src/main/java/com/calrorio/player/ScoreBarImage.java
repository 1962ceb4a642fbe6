package com.calrorio.player;

/**
 * 比分条背景图<br>
 * Background of the score bar: a 64x8 PNG of one solid mid-dark blue (#337AB7), on which both the
 * white scores and the black team names that ScoreBarRender draws read at a contrast above
 * 4.5:1. ScoreBarRender scales it to the bar size.
 */
final class ScoreBarImage {
    private ScoreBarImage() {
    }

    static final byte[] data = {
            (byte) -119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13,
            73, 72, 68, 82, 0, 0, 0, 64, 0, 0, 0, 8,
            8, 2, 0, 0, 0, (byte) -58, 0, 110, (byte) -120, 0, 0, 0,
            29, 73, 68, 65, 84, 120, (byte) -38, 99, 48, (byte) -82, (byte) -38, 62,
            (byte) -92, 17, (byte) -61, (byte) -88, 7, 70, 61, 48, (byte) -22, (byte) -127, 81, 15,
            (byte) -116, 122, (byte) -128, 18, 4, 0, (byte) -101, (byte) -58, (byte) -56, 31, 4, (byte) -111,
            (byte) -35, 34, 0, 0, 0, 0, 73, 69, 78, 68, (byte) -82, 66,
            96, (byte) -126,
    };
}
