package com.baidu.mapapi;

/** Stand-in for the Baidu map SDK's CoordType: coordinate systems. */
public enum CoordType {
    GCJ02
}
