/*
 * Fetches a state's counties with one blocking SOAP call, mapping each reply element to a County.
 */
package com.ixvonia.fidelitylivefarm.webservices;

import org.ksoap2.serialization.SoapObject;

/** County list of a state; empty when the call fails. */
public class wsCountyFips extends WsClient {

    public wsCountyFips() {
        super("https://soap-service.example/wsCountyFips.asmx", null);
    }

    public VectorCounty GetCounties(String state) {
        VectorCounty counties = new VectorCounty();
        SoapObject request = new SoapObject(NAMESPACE, "GetCounties");
        request.addProperty("state", state);
        try {
            // The call blocks the caller's thread until the reply arrives or the transport times
            // out.
            for (SoapObject c : children(call("GetCounties", request))) {
                County county = new County();
                county.countyName = text(c, "countyName");
                county.fIPS = text(c, "fIPS");
                counties.add(county);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing drops counties added before a failure, so no partial list is returned.
            counties.clear();
        }
        return counties;
    }
}
