package com.garrilia.studio.apps.live.mobile.location.tracker.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garrilia.studio.apps.live.mobile.location.tracker.Country;
import com.garrilia.studio.apps.live.mobile.location.tracker.CountryResponse;
import com.garrilia.studio.apps.live.mobile.location.tracker.R;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the countries with their international dialling codes, read from the isd_codes.json asset.
 */
public class ISDCodesActivity extends AppCompatActivity {

    /**
     * Reads a bundled JSON asset into the given type. A missing or unreadable asset is a packaging
     * fault, so it ends in an unchecked exception, as the hub's policy asset does.
     */
    static <T> T readJsonAsset(Context context, String asset, Class<T> type) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(asset), "UTF-8")) {
            return new Gson().fromJson(reader, type);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_codes);
        CountryResponse response = readJsonAsset(this, "isd_codes.json", CountryResponse.class);
        List<String> rows = new ArrayList<>();
        for (Country country : response.countries) {
            rows.add(country.name + "  " + country.dialCode);
        }
        ListView listView = (ListView) findViewById(R.id.codes_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
