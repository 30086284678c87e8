/*
 * A Gson model for one country: the JSON keys name and lang map to same-named fields, and
 * dial_code maps to dialCode.
 */
package com.garrilia.studio.apps.live.mobile.location.tracker;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Country {

    public Country() {}

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("lang")
    @Expose
    public String lang;

    @SerializedName("dial_code")
    @Expose
    public String dialCode;

}
