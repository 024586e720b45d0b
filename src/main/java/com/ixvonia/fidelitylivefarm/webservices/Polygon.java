/*
 * A named outline with turnOver and coordinates; the list starts empty, not null.
 */
package com.ixvonia.fidelitylivefarm.webservices;

import java.util.ArrayList;

/** A subdivision outline. */
public class Polygon {
    public String name;
    public double turnOver;
    public ArrayList<Coord> listCoords = new ArrayList<Coord>();
}
