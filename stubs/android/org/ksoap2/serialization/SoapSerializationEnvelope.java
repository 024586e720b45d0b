// Stand-in for ksoap2-android (org.ksoap2.serialization.SoapSerializationEnvelope). dotNet
// and implicitTypes are kept as set; HttpTransportSE always writes the one .NET-style envelope
// the server reads, which is what dotNet=true, implicitTypes=true, no adornments give.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;
    public boolean implicitTypes;
    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** Ignored: the envelope never carries type adornments. */
    public void setAddAdornments(boolean addAdornments) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
