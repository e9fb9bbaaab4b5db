package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's MapStatus: zoom, centre and overlook of a map. */
public class MapStatus {
    public final float zoom;
    public final LatLng target;
    public final float overlook;

    private MapStatus(float zoom, LatLng target, float overlook) {
        this.zoom = zoom;
        this.target = target;
        this.overlook = overlook;
    }

    public static class Builder {
        private float zoom = 12f;
        private LatLng target;
        private float overlook;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder overlook(float overlook) {
            this.overlook = overlook;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(zoom, target, overlook);
        }
    }
}
