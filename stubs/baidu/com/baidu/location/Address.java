package com.baidu.location;

/** Stand-in for the Baidu location SDK's Address: the address text of a fix. */
public class Address {
    public String address;

    public Address(String address) {
        this.address = address;
    }
}
