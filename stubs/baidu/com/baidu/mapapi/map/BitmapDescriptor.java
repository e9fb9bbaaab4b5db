package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's BitmapDescriptor: a marker image (empty here). */
public class BitmapDescriptor {
}
