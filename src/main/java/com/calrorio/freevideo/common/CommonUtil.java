/*
 * Turns the server's time strings into epoch milliseconds, and from them into a countdown in
 * seconds with its text, or into a relative day label and a clock time. Throughout, 0 stands for
 * an empty or unparsable time. It also shortens large play counts to units of ten thousand.
 */
package com.calrorio.freevideo.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time and count formatting shared by the screens. Server times are "yyyy-MM-dd HH:mm:ss" in the
 * device's time zone.
 */
public class CommonUtil {

    private static final String SERVER_TIME = "yyyy-MM-dd HH:mm:ss";

    // 解析服务器时间为毫秒；为空或无法解析时返回0
    public static long parseTime(String time) {
        if (time == null || time.isEmpty()) {
            return 0;
        }
        try {
            // A new SimpleDateFormat per call, because that class is not thread-safe; the device's
            // default time zone applies.
            Date date = new SimpleDateFormat(SERVER_TIME, Locale.CHINA).parse(time);
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    // 距离计划开始时间的秒数；已过或无法解析时返回0或负数
    public static long getCountdownSecondsFromPlanStartAt(String planStartAt) {
        long target = parseTime(planStartAt);
        if (target <= 0) {
            return 0;
        }
        // Integer division truncates toward zero, so a start 90.9 s ahead gives 90.
        return (target - System.currentTimeMillis()) / 1000;
    }

    // 倒计时文字：超过一天时为 "d天 HH:mm:ss"，否则为 "HH:mm:ss"
    public static String convertSecondsToDateTime(long seconds) {
        // For example, 90061 s is 1 day, 1 h, 1 min and 1 s, giving "1天 01:01:01"; 3661 gives
        // "01:01:01".
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        String time = String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds % 60);
        return days > 0 ? days + "天 " + time : time;
    }

    // [0] 日期（今天/明天/后天或 MM月dd日），[1] 时间（HH:mm）；无法解析时均为空字符串
    public static String[] convertToRelativeDateAndTime(String time) {
        long millis = parseTime(time);
        if (millis <= 0) {
            return new String[] {"", ""};
        }
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        // Labels for today, today plus one and today plus two, tried in that order.
        String[] names = {"今天", "明天", "后天"};
        String label = new SimpleDateFormat("MM月dd日", Locale.CHINA).format(day.getTime());
        for (String name : names) {
            // Compares the calendar day only, so the time of day is ignored; add rolls correctly
            // across a year end.
            if (today.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                    && today.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
                label = name;
                break;
            }
            today.add(Calendar.DAY_OF_YEAR, 1);
        }
        return new String[] {label, new SimpleDateFormat("HH:mm", Locale.CHINA).format(day.getTime())};
    }

    // 播放次数：一万以下原样显示，以上为 "1.2万"
    public static String formatPlayCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Rounded to one decimal: 12345 gives "1.2万" and 99999 gives "10.0万".
        return String.format(Locale.CHINA, "%.1f万", count / 10000.0);
    }
}
