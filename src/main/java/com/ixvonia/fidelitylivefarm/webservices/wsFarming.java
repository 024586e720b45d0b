/*
 * Builds SOAP requests for the farming service and turns the replies into plain objects. The
 * searches run the blocking call on the caller's thread, and search maps each reply element to a
 * FarmRecord. GetSubdivisions goes through the inherited asynchronous path, whose worker thread
 * calls the overridden asyncData to build polygons before the result is posted. Every request
 * except SearchUsingLatLong nests the user first, built by request.
 */
package com.ixvonia.fidelitylivefarm.webservices;

import org.ksoap2.serialization.SoapObject;

/**
 * Farming service: subdivisions (asynchronous) and property searches. The searches return null
 * when the call fails and an empty vector when nothing matches.
 */
public class wsFarming extends WsClient {

    public wsFarming() {
        // Without a handler, only the blocking searches can report results.
        this(null);
    }

    public wsFarming(IWsdl2CodeEvents eventHandler) {
        super("https://soap-service.example/wsFarming.asmx", eventHandler);
    }

    /**
     * Later calls read the new address; a subdivisions call already running reads url when it
     * sends.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void GetSubdivisionsAsync(User user, String city, String state) {
        SoapObject request = request("GetSubdivisions", user);
        request.addProperty("city", city);
        request.addProperty("state", state);
        async("GetSubdivisions", request);
    }

    /** The GetSubdivisions reply as a VectorPolygon. */
    @Override
    Object asyncData(Object result) {
        // Runs on the worker thread, so a missing or non-numeric turnOver or coordinate throws,
        // and the listener gets FinishedWithException instead of a partial list.
        VectorPolygon polygons = new VectorPolygon();
        for (SoapObject p : children(result)) {
            Polygon polygon = new Polygon();
            polygon.name = text(p, "name");
            polygon.turnOver = number(p, "turnOver");
            // A missing listCoords gives child null, which children treats as empty, so the
            // polygon keeps an empty list.
            for (SoapObject c : children(child(p, "listCoords"))) {
                Coord coord = new Coord();
                coord.latitude = number(c, "latitude");
                coord.longitude = number(c, "longitude");
                polygon.listCoords.add(coord);
            }
            polygons.add(polygon);
        }
        return polygons;
    }

    public VectorFarmRecord SearchUsingLatLong(String apiKey, String lat, String lon) {
        // This search sends the apiKey and leaves lat and lon as the given text, with no User.
        SoapObject request = new SoapObject(NAMESPACE, "SearchUsingLatLong");
        request.addProperty("apiKey", apiKey);
        request.addProperty("lat", lat);
        request.addProperty("lon", lon);
        return search("SearchUsingLatLong", request);
    }

    public VectorFarmRecord SearchByAPN(User user, String apn, String fips) {
        // Properties are serialized in the order added: User, then apn, then fips.
        SoapObject request = request("SearchByAPN", user);
        request.addProperty("apn", apn);
        request.addProperty("fips", fips);
        return search("SearchByAPN", request);
    }

    public VectorFarmRecord SearchByOwner(User user, String fips, String firstName, String lastName,
                                          String zip) {
        SoapObject request = request("SearchByOwner", user);
        request.addProperty("fips", fips);
        request.addProperty("firstName", firstName);
        request.addProperty("lastName", lastName);
        request.addProperty("zip", zip);
        return search("SearchByOwner", request);
    }

    public VectorFarmRecord SearchByAddress(User user, String fips, String streetNumber,
                                            String streetNumberTo, String direction,
                                            String streetName, String streetType, String unit,
                                            String city, String zip) {
        SoapObject request = request("SearchByAddress", user);
        request.addProperty("fips", fips);
        request.addProperty("streetNumber", streetNumber);
        request.addProperty("streetNumberTo", streetNumberTo);
        request.addProperty("direction", direction);
        request.addProperty("streetName", streetName);
        request.addProperty("streetType", streetType);
        request.addProperty("unit", unit);
        request.addProperty("city", city);
        request.addProperty("zip", zip);
        return search("SearchByAddress", request);
    }

    /** A request for method whose first property is the nested <User>. */
    private static SoapObject request(String method, User user) {
        // Each of the four user fields is sent under its own name inside User.
        SoapObject soapUser = new SoapObject(NAMESPACE, "User");
        soapUser.addProperty("address", user.address);
        soapUser.addProperty("operationID", user.operationID);
        soapUser.addProperty("brandID", user.brandID);
        soapUser.addProperty("email", user.email);
        SoapObject request = new SoapObject(NAMESPACE, method);
        // The nested element is named User in the request namespace.
        request.addProperty("User", soapUser);
        return request;
    }

    private VectorFarmRecord search(String method, SoapObject request) {
        // Any failure, including one partway through, discards the records parsed so far and
        // yields null.
        try {
            VectorFarmRecord records = new VectorFarmRecord();
            // A nil or empty reply has no children, giving an empty vector.
            for (SoapObject r : children(call(method, request))) {
                FarmRecord record = new FarmRecord();
                record.address = text(r, "address");
                record.city = text(r, "city");
                record.state = text(r, "state");
                record.zip = text(r, "zip");
                record.aPN = text(r, "aPN");
                record.fIPS = text(r, "fIPS");
                record.owner = text(r, "owner");
                // Latitude and longitude stay as text here; a missing field stays null.
                record.latitude = text(r, "latitude");
                record.longitude = text(r, "longitude");
                records.add(record);
            }
            return records;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
