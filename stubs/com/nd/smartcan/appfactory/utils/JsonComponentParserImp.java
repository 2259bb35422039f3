// Stand-in for the app factory's asset config parser (not served): reads the component list from announce.json in assets.
package com.nd.smartcan.appfactory.utils;

import android.content.Context;

import com.nd.smartcan.appfactory.component.ComponentEntry;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class JsonComponentParserImp implements IComponentParser {
    private List<ComponentEntry> mEntries;

    @Override
    public void init(Context context, String buildFile, String announceFile) {
        try (InputStream in = context.getAssets().open(announceFile)) {
            String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            JSONArray natives = new JSONObject(text).getJSONArray("native");
            mEntries = new ArrayList<>();
            for (int i = 0; i < natives.length(); i++) {
                JSONObject item = natives.getJSONObject(i);
                JSONObject com = item.getJSONObject("component");
                mEntries.add(new ComponentEntry(com.optString("namespace"), com.optString("name"),
                        item.optString("android", null), item.optBoolean("lazy_init")));
            }
        } catch (Exception e) {
            mEntries = null;
        }
    }

    @Override
    public List<ComponentEntry> getComponentEntries() {
        return mEntries;
    }
}
