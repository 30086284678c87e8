/*
 * A Gson model for one city, mapping the JSON keys cityName and code onto public string fields.
 */
package com.garrilia.studio.apps.live.mobile.location.tracker;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class City {

    public City(){}
    @SerializedName("cityName")
    @Expose
    public String cityName;

    @SerializedName("code")
    @Expose
    public String code;

}
