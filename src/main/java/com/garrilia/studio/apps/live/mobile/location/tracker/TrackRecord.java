package com.garrilia.studio.apps.live.mobile.location.tracker;

/**
 * One saved track as HistoryFragment loads it: the distance in whole metres, the points as
 * "lat,lng:" pairs, the elapsed time as shown by the timer and the "yyyyMMdd_HHmmss" date.
 */
public class TrackRecord {
    private String name;
    private final int distance;
    private final String points;
    private final String time;
    private final String date;

    public TrackRecord(String name, int distance, String points, String time, String date) {
        this.name = name;
        this.distance = distance;
        this.points = points;
        this.time = time;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDistance() {
        return distance;
    }

    public String getPoints() {
        return points;
    }

    public String getTime() {
        return time;
    }

    public String getDate() {
        return date;
    }
}
