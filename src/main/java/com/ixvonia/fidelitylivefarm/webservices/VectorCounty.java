/*
 * A Vector of County under its own name, adding no members.
 */
package com.ixvonia.fidelitylivefarm.webservices;

import java.util.Vector;

public class VectorCounty extends Vector<County> {
}
