package com.ixvonia.fidelitylivefarm.webservices;

/** A property found by the farming searches. */
public class FarmRecord {
    public String address;
    public String city;
    public String state;
    public String zip;
    public String aPN;
    public String fIPS;
    public String owner;
    /**
     * Coordinates stay text as received; null when the reply lacks them.
     */
    public String latitude;
    public String longitude;
}
