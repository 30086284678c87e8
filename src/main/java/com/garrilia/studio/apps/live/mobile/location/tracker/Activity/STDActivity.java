/*
 * Builds the list of city dialling codes. onCreate parses std_codes.json into a CityResponse
 * through ISDCodesActivity's shared readJsonAsset and turns each city into one text row. The rows
 * go to a plain list adapter on the activity_codes layout, which the ISD list also uses.
 */
package com.garrilia.studio.apps.live.mobile.location.tracker.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garrilia.studio.apps.live.mobile.location.tracker.City;
import com.garrilia.studio.apps.live.mobile.location.tracker.CityResponse;
import com.garrilia.studio.apps.live.mobile.location.tracker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the cities with their STD (trunk dialling) codes, read from the std_codes.json asset.
 */
public class STDActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_codes);
        // A missing or unreadable asset throws from readJsonAsset, so the screen fails to open
        // instead of showing an empty list.
        CityResponse response = ISDCodesActivity.readJsonAsset(this, "std_codes.json", CityResponse.class);
        List<String> rows = new ArrayList<>();
        for (City city : response.cities) {
            // Each row is the city name and its code separated by two spaces: a city "Pune" with
            // code "020" shows as "Pune  020".
            rows.add(city.cityName + "  " + city.code);
        }
        ListView listView = (ListView) findViewById(R.id.codes_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
