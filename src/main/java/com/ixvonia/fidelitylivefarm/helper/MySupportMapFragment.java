package com.ixvonia.fidelitylivefarm.helper;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * The map fragment of the subdivision screen (activity_subdivision's R.id.map).
 */
public class MySupportMapFragment extends SupportMapFragment {
}
