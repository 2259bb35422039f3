/*
 * An InputFilter that drops surrogate chars and OTHER_SYMBOL chars from the inserted range. It
 * returns null when none are found, which tells Android to keep the input as typed.
 */
package com.nd.pptshell.user.uitls;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops emoji (surrogate pairs and symbol characters) from typed text.
 */
public class EmojiFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            boolean emoji = Character.isSurrogate(c) || Character.getType(c) == Character.OTHER_SYMBOL;
            if (emoji) {
                // The builder is made at the first dropped char and seeded with the chars kept
                // before it, e.g. "ab", a symbol, "c" yields "abc".
                if (kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                }
            } else if (kept != null) {
                kept.append(c);
            }
        }
        return kept;
    }
}
