/*
 * Holds one public constant string, a developer key, for other code.
 */
package com.teltavex.craptv.utils;

public class YoutubeConfig {
    public static final String DEVELOPER_KEY = "YOUR_YOUTUBE_DEVELOPER_KEY";
}
