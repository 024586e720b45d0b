/*
 * Holds one point as double latitude and longitude, filled from service replies.
 */
package com.ixvonia.fidelitylivefarm.webservices;

public class Coord {
    public double latitude;
    public double longitude;
}
