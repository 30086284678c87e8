/*
 * A Gson wrapper that reads the citylist JSON array into a list of City objects.
 */
package com.garrilia.studio.apps.live.mobile.location.tracker;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CityResponse {
    @SerializedName("citylist")
    @Expose
    public List<City> cities = null;
}
