/*
 * Stand-in for Google Play services' AutocompleteFilter (com.google.android.gms.location.places):
 * narrows predictions by place type. The app passes none, so it holds no settings here.
 */
package com.google.android.gms.location.places;

public class AutocompleteFilter {
}
