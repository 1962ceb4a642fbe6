package com.calrorio.freevideo.data;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Stream detail from /api/stream/info, passed to the countdown and player screens as "key_info".
 * Field names mirror the response keys; status is kept as the server's text.
 */
@Data
public class InfoVo implements Serializable {
    public int id;
    public int price;
    public int applePrice;
    public int category;
    public String title;
    public String description;
    public String cover;
    public String watchUrl;
    public String planStartAt;
    public String token;
    public String updatedAt;
    public int views;
    public int promoted;
    public String player1;
    public String logo1;
    public String player2;
    public String logo2;
    public String pushUrl;
    public String startAt;
    public String endAt;
    public String createdAt;
    /**
     * Compared as text; it is not mapped to an enum.
     */
    public String status;
    /**
     * Stays null when the response has no recordings key. RecordingVo is Serializable so the list
     * can travel with "key_info".
     */
    public List<RecordingVo> recordings;

    /**
     * One recording of the stream, played as a replay.
     */
    @Data
    public static class RecordingVo implements Serializable {
        public int id;
        public int streamId;
        public int duration;
        public String fileId;
        public int fileSize;
        public String videoUrl;
        public String createdAt;
    }
}
