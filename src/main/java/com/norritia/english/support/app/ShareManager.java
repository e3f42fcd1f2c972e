/*
 * Lazily creates one shared instance on the first getInstance call and holds a nested class with
 * the share descriptor string.
 */
package com.norritia.english.support.app;

public class ShareManager {
    private static ShareManager instance = null;

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public class ShareConstants {
        public static final String DESCRIPTOR = "air.com.norritia.phone.ShuangEnglish.share";
    }
}
