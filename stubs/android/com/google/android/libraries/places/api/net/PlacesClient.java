// Stand-in for the Places SDK (com.google.android.libraries.places.api.net.PlacesClient). The
// real client is asynchronous (Tasks); this one has a single BLOCKING call made for the two
// PlacesAutoCompleteAdapters, to be run off the main thread (e.g. in Filter.performFiltering):
//   List<Place> autocomplete(String query, boolean regionsOnly)
// It GETs https://maps.google.com/maps/api/geocode/json?address=<query> and turns each entry
// of results[] into a Place (id = place_id or the address, name = address up to the first
// comma, address = formatted_address, latLng = geometry.location). regionsOnly keeps results
// typed locality, sublocality, postal_code, country or administrative_area_level_1/2; otherwise
// only street_address, premise or subpremise results are kept. Without a "types" array a result
// counts as an address when its address_components have a street_number, else as a region.
// Network or parse failures give an empty list (logged).
package com.google.android.libraries.places.api.net;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlacesClient {

    private static final String GEOCODE_URL = "https://maps.google.com/maps/api/geocode/json?address=";
    private static final List<String> REGION_TYPES = Arrays.asList("locality", "sublocality",
            "postal_code", "country", "administrative_area_level_1", "administrative_area_level_2");
    private static final List<String> ADDRESS_TYPES = Arrays.asList("street_address", "premise", "subpremise");

    public PlacesClient() {
    }

    public List<Place> autocomplete(String query, boolean regionsOnly) {
        List<Place> places = new ArrayList<Place>();
        if (query == null || query.trim().length() == 0) {
            return places;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(GEOCODE_URL
                    + URLEncoder.encode(query, "UTF-8")).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            StringBuilder body = new StringBuilder();
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                body.append(line).append('\n');
            }
            in.close();
            connection.disconnect();

            JSONArray results = new JSONObject(body.toString()).optJSONArray("results");
            for (int i = 0; results != null && i < results.length(); i++) {
                JSONObject result = results.getJSONObject(i);
                Boolean region = isRegion(result);
                if (region == null || region.booleanValue() != regionsOnly) {
                    continue;
                }
                String address = result.getString("formatted_address");
                JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
                int comma = address.indexOf(',');
                places.add(new Place(result.optString("place_id", address),
                        comma < 0 ? address : address.substring(0, comma), address,
                        new LatLng(location.getDouble("lat"), location.getDouble("lng"))));
            }
        } catch (Exception e) {
            Log.w("PlacesClient", "autocomplete failed for " + query, e);
        }
        return places;
    }

    /** Region or address; a result that is neither (e.g. a route) is never kept. */
    private static Boolean isRegion(JSONObject result) throws Exception {
        JSONArray types = result.optJSONArray("types");
        if (types == null) {
            JSONArray components = result.optJSONArray("address_components");
            for (int i = 0; components != null && i < components.length(); i++) {
                if (components.getJSONObject(i).getJSONArray("types").toString().contains("\"street_number\"")) {
                    return Boolean.FALSE;
                }
            }
            return Boolean.TRUE;
        }
        for (int i = 0; i < types.length(); i++) {
            if (REGION_TYPES.contains(types.getString(i))) {
                return Boolean.TRUE;
            }
            if (ADDRESS_TYPES.contains(types.getString(i))) {
                return Boolean.FALSE;
            }
        }
        return null;
    }
}
