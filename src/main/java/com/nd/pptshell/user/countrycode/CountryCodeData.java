/*
 * Loads the country list from the bundled Country_Code.json asset and turns it into a sorted list
 * with letter header rows for an index. The constructor parses the asset into codeList and derives
 * each item's pinyin and head letter. getCodeList then sorts by pinyin or by English name, inserts
 * the header items and fills letters as it does so. isUseCN chooses between Chinese and English
 * ordering in both steps, so head letters and sort keys always come from the same name.
 */
package com.nd.pptshell.user.countrycode;

import android.content.Context;

import com.google.gson.Gson;
import com.nd.pptshell.util.HanziToPinyinUtils;
import com.nd.pptshell.util.Log;
import com.nd.sdp.imapp.fix.Hack;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.commons.io.IOUtils;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class CountryCodeData {

    private ArrayList<CountryCodeItem> codeList;
    private ArrayList<String> letters;

    // 判断使用的是英文还是中文
    private boolean isUseCN = false;

    public CountryCodeData(Context context, boolean isUseCN) {
        this.isUseCN = isUseCN;
        codeList = readAccessFile(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Each call sorts codeList and inserts headers into it; getLetters returns null until this
     * method has run.
     */
    public ArrayList<CountryCodeItem> getCodeList() {
        if (isUseCN) {
            Collections.sort(codeList, new LetterComparatorCN());
        } else {
            Collections.sort(codeList, new LetterComparatorEN());
        }
        insertSubTitle();
        return codeList;
    }


    /**
     * Walks the sorted list and inserts a header before each item whose head letter differs from
     * the previous one. The header's own head letter equals that letter, so the next step passes
     * over it. For heads A, A, B the list becomes A, A, header B, B, then a header A goes to index
     * 0 and letters is [A, B]. A is always taken as the first letter, whatever the first item's
     * letter is.
     */
    private void insertSubTitle() {
        String preHead = "A";
        letters = new ArrayList<>();
        letters.add(preHead);
        for (int i = 1; i < codeList.size(); i++) {
            String head = codeList.get(i).headLetter;
            if (!head.equals(preHead)) {
                codeList.add(i, new CountryCodeItem(head, head, true));
                preHead = head;
                letters.add(preHead);
            }
        }
        codeList.add(0, new CountryCodeItem("A", "A", true));
    }

    public ArrayList<String> getLetters() {
        return letters;
    }

    /**
     * read local file.
     *
     * @param context
     */
    public ArrayList<CountryCodeItem> readAccessFile(Context context) {
        String fileName = "Country_Code.json";
        String res = "";
        // Any read failure leaves res empty, which yields an empty list rather than an exception.
        try {
            // read all bytes of file
            InputStream in = context.getResources().getAssets().open(fileName);
            byte[] buffer = IOUtils.toByteArray(in);
            in.close();
            res = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();

        }

        ArrayList<CountryCodeItem> list = new ArrayList<>();
        if (res != null && !res.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(res);
                Gson gson = new Gson();
                for (int i = 0; i < jsonArray.length(); i++) {
                    CountryCodeItem item = gson.fromJson(jsonArray.get(i).toString(),
                            CountryCodeItem.class);
                    // If pinyin conversion fails, the English name is used instead, so that item
                    // sorts by its English name under CN ordering.
                    try {
                        item.pinyin = HanziToPinyinUtils.toPinyin(item
                                .country_name_cn, false, "@");
                    } catch (Exception e) {
                        Log.e("CountryCodeData", e.getMessage());
                        item.pinyin = item.country_name_en;
                    }
                    // The head letter is the first character of the sort key, which keeps headers
                    // in line with the sort order; an empty name here would throw.
                    if (isUseCN) {
                        item.headLetter = item.pinyin.substring(0, 1);
                    } else {
                        item.headLetter = item.country_name_en.substring(0, 1);
                    }

                    list.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }


    /**
     * Orders by English name with String.compareTo, which is case-sensitive.
     */
    public class LetterComparatorEN implements Comparator<CountryCodeItem> {

        public LetterComparatorEN() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int compare(CountryCodeItem o1, CountryCodeItem o2) {
            return o1.country_name_en.compareTo(o2.country_name_en);
        }

    }

    /**
     * Orders by the pinyin string computed in readAccessFile.
     */
    public class LetterComparatorCN implements Comparator<CountryCodeItem> {

        public LetterComparatorCN() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int compare(CountryCodeItem o1, CountryCodeItem o2) {
            return o1.pinyin.compareTo(o2.pinyin);
        }

    }
}
