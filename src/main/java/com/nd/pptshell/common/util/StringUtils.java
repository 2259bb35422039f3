/*
 * Static string helpers that share no state: a trimmed emptiness test, an integer check, a
 * substring that keeps surrogate pairs whole, a query appender that keeps any '#' fragment at the
 * end, and a builder that turns text between tags into clickable spans. The three buildClickText
 * variants each delegate to buildMarkedText, which gives the nth marked part the nth listener
 * passed.
 */
package com.nd.pptshell.common.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * String helpers: emptiness, emoji-safe substrings, url parameters and texts with clickable
 * parts.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        // The trim makes whitespace-only text count as empty, unlike TextUtils.isEmpty. toString
        // lets any CharSequence, such as a Spannable, be checked.
        return text == null || text.toString().trim().length() == 0;
    }

    public static boolean isInteger(String text) {
        // This only rejects null and "". Blank text such as "  " passes here, then trims to "" and
        // fails parseInt below.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            // Surrounding spaces are accepted because of the trim. A value outside int range, e.g.
            // "2147483648", throws NumberFormatException and so returns false.
            Integer.parseInt(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Substring by char index that never cuts a surrogate pair (an emoji) in half: a start or end
     * inside a pair moves to the pair's start.
     */
    public static String subStringWithEmoji(String text, int start, int end) {
        if (text == null) {
            return null;
        }
        // The clamps keep 0 <= start <= end <= length, so substring never throws. For "ab😀c"
        // (length 5, the emoji at chars 2 and 3), start -3 becomes 0 and end 9 becomes 5.
        start = Math.max(0, Math.min(start, text.length()));
        end = Math.max(start, Math.min(end, text.length()));
        // An index on a low surrogate moves back one char onto the high surrogate. In "ab😀c",
        // start 3 becomes 2, so the whole emoji is kept; an end of 3 becomes 2, so the emoji is
        // dropped and (0, 3) gives "ab".
        if (start > 0 && start < text.length() && Character.isLowSurrogate(text.charAt(start))) {
            start--;
        }
        // end > start keeps the range non-negative after the step back. With start 3 and end 3,
        // start has already moved to 2, end then moves to 2 as well, and the result is "".
        if (end > start && end < text.length() && Character.isLowSurrogate(text.charAt(end))) {
            end--;
        }
        return text.substring(start, end);
    }

    /** Adds the parameters (url-encoded) to the url's query. */
    public static String appendUrl(String url, Map<String, ?> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // The fragment is cut off first so the parameters land before '#', and it is put back at
        // the end. "a?x=1#top" with {y=2} gives "a?x=1&y=2#top".
        int hash = url.indexOf('#');
        String fragment = "";
        if (hash >= 0) {
            fragment = url.substring(hash);
            sb.setLength(hash);
        }
        // The first separator depends on whether the url already has a query; each separator after
        // it is '&'.
        char sep = sb.indexOf("?") >= 0 ? '&' : '?';
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // No separator is added when the url already ends in '?' or '&'. "a?" with {y=2} gives
            // "a?y=2", not "a??y=2".
            if (sb.charAt(sb.length() - 1) != '?' && sb.charAt(sb.length() - 1) != '&') {
                sb.append(sep);
            }
            sep = '&';
            // A null value is written as an empty value, e.g. "k=", and keys are encoded too.
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue() == null ? null : String.valueOf(entry.getValue())));
        }
        return sb.append(fragment).toString();
    }

    private static String encode(String value) {
        try {
            // URLEncoder uses form encoding, so a space becomes '+'. If the encoding fails, the
            // raw value is returned unencoded.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * The parts of text between &lt;mark&gt; and &lt;/mark&gt; become clickable in the given
     * colour, the first part calling the listener; the marks are removed.
     */
    public static SpannableStringBuilder buildClickText(String text, String mark, int color, View.OnClickListener listener) {
        return buildMarkedText(text, mark, color, listener);
    }

    /** As buildClickText, with a listener for each of two marked parts in turn. */
    public static SpannableStringBuilder buildClickText2(String text, String mark, int color,
                                                         View.OnClickListener first, View.OnClickListener second) {
        return buildMarkedText(text, mark, color, first, second);
    }

    /** As buildClickText, with a listener for each of three marked parts in turn. */
    public static SpannableStringBuilder buildClickText3(String text, String mark, int color, View.OnClickListener first,
                                                         View.OnClickListener second, View.OnClickListener third) {
        return buildMarkedText(text, mark, color, first, second, third);
    }

    private static SpannableStringBuilder buildMarkedText(String text, String mark, final int color,
                                                          View.OnClickListener... listeners) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Null text gives an empty builder rather than null.
        if (text == null) {
            return builder;
        }
        // The mark is used verbatim as the tag name, so mark "a" matches "<a>" and "</a>".
        String open = "<" + mark + ">";
        String close = "</" + mark + ">";
        int index = 0;
        int from = 0;
        while (true) {
            int start = text.indexOf(open, from);
            int end = start < 0 ? -1 : text.indexOf(close, start + open.length());
            // If an opening tag has no closing tag after it, parsing stops and the rest, tags
            // included, is appended as plain text. "x<a>y" comes back unchanged.
            if (start < 0 || end < 0) {
                builder.append(text.substring(from));
                break;
            }
            // For "Read <a>terms</a> and <a>policy</a>" with two listeners, the builder gets "Read
            // terms and policy". "terms" calls the first listener and "policy" the second.
            builder.append(text, from, start);
            int spanStart = builder.length();
            builder.append(text, start + open.length(), end);
            // If there are more marked parts than listeners, the extra parts are still coloured
            // but do nothing when tapped.
            final View.OnClickListener listener = index < listeners.length ? listeners[index] : null;
            index++;
            // The span only receives taps if the TextView showing it has a LinkMovementMethod.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onClick(widget);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // This replaces the default link colour and removes the underline.
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, spanStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Scanning resumes after the closing tag, so marked parts are matched in order and
            // never nested.
            from = end + close.length();
        }
        return builder;
    }
}
