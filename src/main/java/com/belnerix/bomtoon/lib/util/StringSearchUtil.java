/*
 * Scans the text left to right, trying the query at each offset and comparing character by
 * character. findMatch builds a throwaway instance holding the query. Consonant matching is
 * delegated to HangulUtils, and the result wraps this instance with the match's offset and length.
 */
package com.belnerix.bomtoon.lib.util;

/**
 * Substring search that understands Korean initial consonants. A consonant in the query, written
 * as a compatibility jamo (ㄱ) or a choseong jamo, matches any syllable that starts with it, so
 * "ㅂㅌ" finds "봄툰". Every other character must be equal.
 */
public final class StringSearchUtil {

    private final String query;

    private StringSearchUtil(String query) {
        this.query = query;
    }

    /**
     * Returns EnabledFlag.NO_MATCH when query does not occur in text, otherwise a flag for the
     * first match. An empty query matches at the start.
     */
    public static EnabledFlag findMatch(String text, String query) {
        return new StringSearchUtil(query).match(text);
    }

    private EnabledFlag match(String text) {
        int count = query.length();
        // Tries only offsets where the whole query fits. Text of length 5 with a query of 2 tries
        // offsets 0 to 3, and a longer query tries none.
        for (int offset = 0; offset + count <= text.length(); offset++) {
            if (matchesAt(text, offset)) {
                return new EnabledFlag(this, text, offset, count);
            }
        }
        return EnabledFlag.NO_MATCH;
    }

    private boolean matchesAt(String text, int offset) {
        for (int i = 0; i < query.length(); i++) {
            if (!charMatches(text.charAt(offset + i), query.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static boolean charMatches(char textChar, char queryChar) {
        if (textChar == queryChar) {
            return true;
        }
        // The jamo checks run only after exact equality fails, so a consonant in the text still
        // matches the same consonant in the query.
        if (HangulUtils.isCompatJamo(queryChar)) {
            return HangulUtils.toCompatChoseong(textChar) == queryChar;
        }
        if (HangulUtils.isChoseongJamo(queryChar)) {
            return HangulUtils.toChoseongJamo(textChar) == queryChar;
        }
        return false;
    }
}
