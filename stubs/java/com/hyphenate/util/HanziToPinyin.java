// Stand-in for the Hyphenate (Easemob) chat SDK 3.1.x: HanziToPinyin, through the platform's ICU Han-Latin
// transliterator; Latin text is its own target.
package com.hyphenate.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

public class HanziToPinyin {
    private static HanziToPinyin instance;

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    public static synchronized HanziToPinyin getInstance() {
        if (instance == null) {
            instance = new HanziToPinyin();
        }
        return instance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null || input.length() == 0) {
            return tokens;
        }
        // Only the first character decides the type, and the whole input becomes one token,
        // whereas the SDK's HanziToPinyin gives one token per run of Latin characters and one per
        // Han character.
        char c = input.charAt(0);
        if (c < 256) {
            tokens.add(new Token(Token.LATIN, input, input));
            return tokens;
        }
        String target = "";
        try {
            target = Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(input).trim();
        } catch (Throwable e) {
            // no transliterator: the token has no target
        }
        tokens.add(new Token(target.length() > 0 ? Token.PINYIN : Token.UNKNOWN, input, target));
        return tokens;
    }
}
