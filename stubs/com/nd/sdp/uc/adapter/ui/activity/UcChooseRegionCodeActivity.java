// Stand-in for the maker's UC component (not served): picks a telephone region code from the app's
// Country_Code.json and returns it as the "RegionCode" extra.
package com.nd.sdp.uc.adapter.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class UcChooseRegionCodeActivity extends UcBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<Integer> codes = new ArrayList<>();
        List<String> names = new ArrayList<>();
        try (InputStream in = getAssets().open("Country_Code.json")) {
            JSONArray a = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                codes.add(Integer.parseInt(o.getString("country_code")));
                names.add(o.optString("country_name_en") + " " + o.getString("country_code"));
            }
        } catch (Exception e) {
            codes.add(86);
            names.add("China +86");
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("RegionCode", codes.get(position)));
                finish();
            }
        });
        setContentView(list);
    }
}
