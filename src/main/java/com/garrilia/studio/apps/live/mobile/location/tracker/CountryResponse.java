/*
 * A Gson wrapper that reads the JSON array stored under the key name into a list of Country
 * objects.
 */
package com.garrilia.studio.apps.live.mobile.location.tracker;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CountryResponse {

    @SerializedName("name")
    @Expose
    public List<Country> countries = null;

}
