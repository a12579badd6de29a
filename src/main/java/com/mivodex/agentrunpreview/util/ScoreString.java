package com.mivodex.agentrunpreview.util;

/**
 * Score text with a fixed number of digits.
 */
public class ScoreString {
    /**
     * Number of digits in the text.
     */
    protected int digits;

    public ScoreString(int digits) {
        this.digits = digits;
    }
}
