// Stand-in for the maker's notice component's received-notices page (h5-notice; not served): the notices the app
// received, newest first, each with its title and text, as the notice host the env config names (NOTICE_HOST, which
// the app hands the app factory's environment) lists them.
package com.nd.notice;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.nd.smartcan.appfactory.AppFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class ReceivedNoticeActivity extends Activity {
    private static final String[] FROM = {"title", "content"};
    private ListView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList = new ListView(this);
        setContentView(mList);
        final String host = AppFactory.instance().getEnvironment("NOTICE_HOST");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Map<String, String>> notices = load(host);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mList.setAdapter(new SimpleAdapter(ReceivedNoticeActivity.this, notices,
                                android.R.layout.simple_list_item_2, FROM, new int[]{android.R.id.text1, android.R.id.text2}));
                    }
                });
            }
        }).start();
    }

    /** The host's notices, newest first as it answers them; none when it can't be reached. */
    private static List<Map<String, String>> load(String host) {
        List<Map<String, String>> notices = new ArrayList<>();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(host + "notices").openConnection();
            try (InputStream in = connection.getInputStream(); Scanner all = new Scanner(in, "UTF-8")) {
                JSONArray items = new JSONObject(all.useDelimiter("\\A").next()).getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    Map<String, String> notice = new HashMap<>();
                    for (String key : FROM) {
                        notice.put(key, items.getJSONObject(i).optString(key));
                    }
                    notices.add(notice);
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notices;
    }
}
