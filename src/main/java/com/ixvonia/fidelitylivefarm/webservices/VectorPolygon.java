/*
 * A Vector of Polygon under its own name, adding no members.
 */
package com.ixvonia.fidelitylivefarm.webservices;

import java.util.Vector;

public class VectorPolygon extends Vector<Polygon> {
}
