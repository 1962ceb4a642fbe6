/*
 * Holds one snapshot of game state (version, team names, scores, game time, section, playing flag
 * and a score event) and formats it with toString. The constructor takes flags as ints and turns
 * any nonzero value into true.
 */
package com.calrorio.freeview.player;

import java.util.Arrays;

/*
 * Game information struct
 */
public class GameInfo {

    /* version */
    public int mMajorVersion;
    public int mMinorVersion;

    /* Team Name */
    public String mTeamName[];

    /* score */
    public int mScore[];

    /* game time */
    public int mGameTime;
    /* section number */
    public int mSection;

    public boolean mIsPlaying;
    public boolean mHasScoreEvent;
    public ScoreEvent mScoreEvent;

    /**
     * An inner, non-static class, so each ScoreEvent needs an enclosing GameInfo instance to be
     * created.
     */
    public class ScoreEvent {
        public int mOperation;
        public int mTeam;
        public int mNumber;
        public int mPlayer;

        public ScoreEvent(int operation, int team , int number, int player) {
            mOperation = operation;
            mTeam = team;
            mNumber = number;
            mPlayer = player;
        }
    }

    public GameInfo(int majorVersion,
            int minorVersion,
            String teamName[],
            int score[],
            int gameTime,
            int section,
            int isPlaying,
            int hasScoreEvent,
            int operation,
            int team,
            int number,
            int player) {
        mMajorVersion = majorVersion;
        mMinorVersion = minorVersion;
        // Both arrays are stored as passed, not copied, so later changes by the caller show up
        // here.
        mTeamName = teamName;
        mScore = score;
        mGameTime = gameTime;
        mSection = section;
        // Any nonzero value counts as true, e.g. 2 gives true and 0 gives false.
        mIsPlaying = (isPlaying != 0);
        mHasScoreEvent = (hasScoreEvent != 0);
        // Built even when hasScoreEvent is 0, so mScoreEvent is never null after construction;
        // check mHasScoreEvent before treating it as a real event.
        mScoreEvent = new ScoreEvent(operation, team, number, player);
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for a null array instead of throwing.
        return "GameInfo{" +
                "majorVersion=" + mMajorVersion +
                ", minorVersion=" + mMinorVersion +
                ", teamName=" + Arrays.toString(mTeamName) +
                ", score=" + Arrays.toString(mScore) +
                ", gameTime=" + mGameTime +
                ", section=" + mSection +
                ", isPlaying=" + mIsPlaying +
                ", hasScoreEvent=" + mHasScoreEvent +
                ", ScoreEvent=" + "{" +
                "operation=" + mScoreEvent.mOperation +
                ", team=" + mScoreEvent.mTeam +
                ", number=" + mScoreEvent.mNumber +
                ", player=" + mScoreEvent.mPlayer +
                "}" +
                "}";
    }
}
