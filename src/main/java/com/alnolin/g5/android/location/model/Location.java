/*
 * Mutable holder for one fix: latitude, longitude, direction, speed, radius, accuracy and address,
 * each with a plain getter and setter and no checks.
 */
package com.alnolin.g5.android.location.model;

/**
 * One fix as the app broadcasts it.
 */
public class Location {
    /**
     * With no constructor or validation, unset numbers stay 0 and the address stays null.
     */
    private double latitude;
    private double longitude;
    private float direction;
    private float speed;
    private float radius;
    private int accuracy;
    private String address;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
