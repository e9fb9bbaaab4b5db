package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's MapStatusUpdate: a change to a new MapStatus. */
public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
