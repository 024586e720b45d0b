// Stand-in for ksoap2-android (org.ksoap2.SoapEnvelope): holds the outgoing SoapObject and the
// parsed reply; the wire work is done by transport.HttpTransportSE.
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;

    public final int version;
    /** The reply body element (a SoapObject) after HttpTransportSE.call. */
    public Object bodyIn;
    /** The request body element, set by setOutputSoapObject. */
    public Object bodyOut;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
