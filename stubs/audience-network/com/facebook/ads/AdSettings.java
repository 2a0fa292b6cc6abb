package com.facebook.ads;

/**
 * Stand-in for Meta Audience Network's AdSettings: no served version of the SDK (5.8.0 at most)
 * has setDataProcessingOptions. Keeps the data processing options the game sets, which the
 * network's ad requests would carry.
 */
public class AdSettings {
    public static String[] dataProcessingOptions;

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options;
    }
}
