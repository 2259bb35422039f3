/*
 * Keeps the search history as one JSON string in preferences. Each operation reads the whole
 * array, edits it as a list and writes it back with apply, a full read-modify-write. saveKeyWord
 * moves a repeated keyword to the front instead of storing it twice, and empty keywords are
 * ignored.
 */
package com.nd.pptshell.courseware.pptcousesdk.common;

import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The courseware search history, kept in the given preferences as one JSON array: the most recent
 * keyword first, each keyword once.
 */
public class KeyWorldsStore {
    static final String KEY_WORDS = "spKeyWorlds";

    public List<String> getKeyWords(SharedPreferences sp) {
        List<String> words = new ArrayList<>();
        try {
            // A missing key reads as "[]". Stored text that is not a JSON array is caught below,
            // and the history then reads as empty.
            JSONArray array = new JSONArray(sp.getString(KEY_WORDS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                words.add(array.getString(i));
            }
        } catch (JSONException e) {
            // Drops any words read before the error, so a partly parsed array is never returned.
            words.clear();
        }
        return words;
    }

    public int getKeyWorldsCount(SharedPreferences sp) {
        return getKeyWords(sp).size();
    }

    public void saveKeyWord(String keyWord, SharedPreferences sp) {
        if (TextUtils.isEmpty(keyWord)) {
            return;
        }
        List<String> words = getKeyWords(sp);
        // Example: history [b, a] and keyword a. remove gives [b], then the insert at index 0
        // gives [a, b].
        words.remove(keyWord);
        words.add(0, keyWord);
        store(words, sp);
    }

    public void deleteKeyWord(String keyWord, SharedPreferences sp) {
        List<String> words = getKeyWords(sp);
        if (words.remove(keyWord)) {
            store(words, sp);
        }
    }

    public void clear(SharedPreferences sp) {
        sp.edit().remove(KEY_WORDS).apply();
    }

    private void store(List<String> words, SharedPreferences sp) {
        sp.edit().putString(KEY_WORDS, new JSONArray(words).toString()).apply();
    }
}
