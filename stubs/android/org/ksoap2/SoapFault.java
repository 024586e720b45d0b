// Stand-in for ksoap2-android (org.ksoap2.SoapFault): thrown by HttpTransportSE.call when the
// reply body is a SOAP 1.1 <Fault>.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public String faultcode;
    public String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
