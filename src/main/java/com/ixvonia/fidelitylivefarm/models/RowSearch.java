/*
 * Immutable address and city pair; there are no setters, so changing a row means building a new
 * one.
 */
package com.ixvonia.fidelitylivefarm.models;

/**
 * A search-result row.
 */
public class RowSearch {

    private String address;
    private String city;

    public RowSearch(String address, String city) {
        this.address = address;
        this.city = city;
    }

    public String getAddress() { return address; }
    public String getCity() { return city; }
}
