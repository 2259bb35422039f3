// Stand-in for the maker's office reader module (not served): reads documents on the device for OfficeFilePreviewer.
package com.nd.browser.officereader.converter;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads the XML parts of an Office Open XML file (pptx, docx, xlsx) as plain text.
 */
final class OoxmlReader {
    private static final Pattern SLIDE = Pattern.compile("ppt/slides/slide(\\d+)\\.xml");
    private static final Pattern SHEET = Pattern.compile("xl/worksheets/sheet(\\d+)\\.xml");

    private OoxmlReader() {
    }

    /** The parts whose names match, ordered by their number. */
    static List<String> numberedParts(String zipPath, Pattern pattern) throws IOException {
        TreeMap<Integer, String> parts = new TreeMap<>();
        for (Map.Entry<String, String> e : parts(zipPath).entrySet()) {
            Matcher m = pattern.matcher(e.getKey());
            if (m.matches()) {
                parts.put(Integer.valueOf(m.group(1)), e.getValue());
            }
        }
        return new ArrayList<>(parts.values());
    }

    static List<String> slides(String zipPath) throws IOException {
        return numberedParts(zipPath, SLIDE);
    }

    static List<String> sheets(String zipPath) throws IOException {
        return numberedParts(zipPath, SHEET);
    }

    static String part(String zipPath, String name) throws IOException {
        return parts(zipPath).get(name);
    }

    /** Every .xml entry of the archive by name. */
    static Map<String, String> parts(String zipPath) throws IOException {
        Map<String, String> parts = new TreeMap<>();
        ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath));
        try {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                if (!entry.getName().endsWith(".xml")) {
                    continue;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int len;
                while ((len = zin.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                parts.put(entry.getName(), out.toString("UTF-8"));
            }
        } finally {
            zin.close();
        }
        return parts;
    }

    /** The text of each element with the given tag, in document order. */
    static List<String> texts(String xml, String tag) {
        List<String> texts = new ArrayList<>();
        if (TextUtils.isEmpty(xml)) {
            return texts;
        }
        Matcher m = Pattern.compile("<" + tag + "(?:\\s[^>]*)?>([^<]*)</" + tag + ">").matcher(xml);
        while (m.find()) {
            texts.add(unescape(m.group(1)));
        }
        return texts;
    }

    /** The xml split at each closing tag of the given element. */
    static List<String> blocks(String xml, String tag) {
        List<String> blocks = new ArrayList<>();
        if (TextUtils.isEmpty(xml)) {
            return blocks;
        }
        Matcher m = Pattern.compile("<" + tag + "[\\s>].*?</" + tag + ">", Pattern.DOTALL).matcher(xml);
        while (m.find()) {
            blocks.add(m.group());
        }
        return blocks;
    }

    static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
