/*
 * Splits a left and a right score into four random part scores each, whose sum stays near four
 * times the input. It also exposes the rounded totals and which side wins. Both splits happen once
 * in the constructor, and the parts are public fields.
 */
package app.dalvavik.signs.model;

import java.util.Random;

/**
 * 随机生成面相的分数
 */
public class FaceScores {

    private float leftScore;
    private float rightScore;

    public ScorePart firstPart;
    public ScorePart secondPart;
    public ScorePart thirdPart;
    public ScorePart fourthPart;

    public FaceScores(float left, float right) {
        leftScore = left;
        rightScore = right;

        int[] splitLeft = splitScore(leftScore);
        int[] splitRight = splitScore(rightScore);

        firstPart = new ScorePart(splitLeft[0], splitRight[0]);
        secondPart = new ScorePart(splitLeft[1], splitRight[1]);
        thirdPart = new ScorePart(splitLeft[2], splitRight[2]);
        fourthPart = new ScorePart(splitLeft[3], splitRight[3]);
    }

    /**
     * Each of the first three parts is drawn within 15 of an even share of what remains, and the
     * fourth takes the remainder capped at 100. For score 80 the total is 320: part one is drawn
     * from 65 to 94, say 70, leaving 250, so part two centres on round(250 / 3) = 83. nextInt
     * needs max above min, or it throws.
     */
    private int[] splitScore(float score) {
        int[] values = new int[4];
        int radius = 15;
        score *= 4;
        Random random = new Random();

        for (int i = 0; i < 3; i++) {
            int cur = Math.round(score / (4 - i));
            int min = Math.max(0, cur - radius);
            int max = Math.min(100, cur + radius);
            values[i] = min + random.nextInt(max - min);
            score -= values[i];
        }

        values[3] = Math.min(100, (int)score);
        return values;
    }

    public String getLeftScoreText() {
        return String.valueOf(Math.round(leftScore));
    }

    public String getRightScoreText() {
        return String.valueOf(Math.round(rightScore));
    }

    /**
     * A tie counts as a left win.
     */
    public boolean isLeftWinning() {
        return leftScore >= rightScore;
    }

    public static class ScorePart {

        public int partLeft;
        public int partRight;

        ScorePart(int left, int right) {
            partLeft = left;
            partRight = right;
        }
    }
}
