// Stand-in for the maker's office reader module (not served): reads documents on the device for OfficeFilePreviewer.
package com.nd.browser.officereader.converter;

import android.content.Context;
import android.text.TextUtils;

import com.nd.browser.officereader.callback.IConvertCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the word and spreadsheet engines: a DOCX becomes one HTML page of its paragraphs,
 * an XLSX one HTML table per sheet (rows reported as they are built). The binary DOC and XLS
 * formats are reported as failures.
 */
public class OoxmlTextConverter extends AbsConverter {
    private static final Pattern CELL = Pattern.compile("<c\\s([^>]*?)(?:/>|>(.*?)</c>)", Pattern.DOTALL);
    private final String mType;

    public OoxmlTextConverter(Context context, IConvertCallback callback, String path, String type) {
        super(context, callback, path);
        mType = type;
    }

    @Override
    protected void convert() throws Exception {
        if ("docx".equals(mType)) {
            convertWord();
        } else if ("xlsx".equals(mType)) {
            convertSheets();
        } else {
            throw new Exception(mType + " is not readable by this engine");
        }
    }

    private void convertWord() throws Exception {
        String body = OoxmlReader.part(mPath, "word/document.xml");
        if (body == null) {
            throw new Exception("no document in " + mPath);
        }
        StringBuilder html = new StringBuilder("<html><body>");
        for (String paragraph : OoxmlReader.blocks(body, "w:p")) {
            html.append("<p>");
            for (String text : OoxmlReader.texts(paragraph, "w:t")) {
                html.append(OoxmlReader.escape(text));
            }
            html.append("</p>");
        }
        html.append("</body></html>");
        if (!isFinished()) {
            mCallback.onConvertSuccess(html.toString());
        }
    }

    private void convertSheets() throws Exception {
        List<String> shared = new ArrayList<>();
        String sharedXml = OoxmlReader.part(mPath, "xl/sharedStrings.xml");
        for (String si : OoxmlReader.blocks(sharedXml, "si")) {
            shared.add(TextUtils.join("", OoxmlReader.texts(si, "t")));
        }
        List<String> names = new ArrayList<>();
        Matcher nameMatcher = Pattern.compile("<sheet\\s[^>]*name=\"([^\"]*)\"")
                .matcher(String.valueOf(OoxmlReader.part(mPath, "xl/workbook.xml")));
        while (nameMatcher.find()) {
            names.add(OoxmlReader.unescape(nameMatcher.group(1)));
        }
        List<String> sheets = OoxmlReader.sheets(mPath);
        while (names.size() < sheets.size()) {
            names.add("Sheet" + (names.size() + 1));
        }
        mCallback.onTabParsed(names);
        StringBuilder html = new StringBuilder("<html><body>");
        for (int s = 0; s < sheets.size(); s++) {
            html.append("<table border=\"1\">");
            List<String> rows = OoxmlReader.blocks(sheets.get(s), "row");
            for (int r = 0; r < rows.size(); r++) {
                if (isFinished()) {
                    return;
                }
                StringBuilder row = new StringBuilder("<tr>");
                Matcher cell = CELL.matcher(rows.get(r));
                while (cell.find()) {
                    String value = cell.group(2) == null ? "" : TextUtils.join("", OoxmlReader.texts(cell.group(2), "v"));
                    if (cell.group(1).contains("t=\"s\"") && !value.isEmpty()) {
                        value = shared.get(Integer.parseInt(value.trim()));
                    } else if (cell.group(2) != null && value.isEmpty()) {
                        value = TextUtils.join("", OoxmlReader.texts(cell.group(2), "t"));
                    }
                    row.append("<td>").append(OoxmlReader.escape(value)).append("</td>");
                }
                row.append("</tr>");
                mCallback.onSheetRowComplete(s, row.toString(), r);
                html.append(row);
            }
            html.append("</table>");
        }
        html.append("</body></html>");
        if (!isFinished()) {
            mCallback.onConvertSuccess(html.toString());
        }
    }
}
