/*
 * Immutable holder of one star-sign pair answer. The constructor takes all seven values once, and
 * the getters only read them back; nothing here checks the scores' range or whether a text is
 * null.
 */
package com.telvito.constellation.model;

import com.telvito.constellation.api.ApiEntity;

/**
 * A star-sign pair test: four scores from 0 to 10 (friendship, love, marriage, family) and three
 * texts (famous couples of the pair, the master's reading, advice in love).
 */
public class FateResult implements ApiEntity {
    private final double friendScore;
    private final double loveScore;
    private final double weddingScore;
    private final double parentScore;
    private final String celebrityText;
    private final String masterText;
    private final String loveText;

    /**
     * Arguments are positional: four doubles, then three Strings, in field order. Swapping two
     * scores or two texts still compiles, so callers must keep this order.
     */
    public FateResult(double friendScore, double loveScore, double weddingScore, double parentScore,
                      String celebrityText, String masterText, String loveText) {
        this.friendScore = friendScore;
        this.loveScore = loveScore;
        this.weddingScore = weddingScore;
        this.parentScore = parentScore;
        this.celebrityText = celebrityText;
        this.masterText = masterText;
        this.loveText = loveText;
    }

    public double getFriendScore() {
        return friendScore;
    }

    public double getLoveScore() {
        return loveScore;
    }

    public double getWeddingScore() {
        return weddingScore;
    }

    public double getParentScore() {
        return parentScore;
    }

    public String getCelebrityText() {
        return celebrityText;
    }

    public String getMasterText() {
        return masterText;
    }

    public String getLoveText() {
        return loveText;
    }
}
