/*
 * A Vector of FarmRecord under its own name, adding no members.
 */
package com.ixvonia.fidelitylivefarm.webservices;

import java.util.Vector;

public class VectorFarmRecord extends Vector<FarmRecord> {
}
