/*
 * Sends SOAP 1.1 requests to one fixed endpoint and unwraps the first property of the response
 * body. Each public method builds a fresh envelope around the caller's SoapObject and a fresh
 * transport, then makes a blocking call whose action is a namespace constant plus the method name.
 * The methods differ only in the form of the result: a SoapObject, a String, or a SoapPrimitive.
 * Failures are printed rather than thrown and become null or an empty string, so callers must
 * check what they get back.
 */
package com.ixvonia.fidelitylivefarm.SOAP;

import android.os.StrictMode;
import android.util.Log;

import java.io.IOException;
import java.net.Proxy;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WSSoap {


    /**
     * Namespace prefix for the SOAPAction. Each request appends the method name with no separator,
     * which is why the prefix ends in a slash.
     */
    private static final String SOAP_ACTION = "http://tempuri.org/";

    private static final String MAIN_REQUEST_URL = "https://soap-service.example/wsFarming.asmx";

    /*
     * Set the following boolean to true to print the request and response XMLs
     * to the LOGCAT.
     */
    private static final boolean DEBUG_SOAP_REQUEST_RESPONSE = false;

    private final void testHttpResponse(HttpTransportSE httpTransportSE) {
        httpTransportSE.debug = true;
        Log.v("SOAP RETURN", "Request XML:\n" + httpTransportSE.requestDump);
        Log.v("SOAP RETURN", "\n\n\nResponse XML:\n" + httpTransportSE.responseDump);
    }


    public SoapObject makeSoapRequest(String methodName, SoapObject soapRequest) {
        // Permits network access on the calling thread, so the blocking call below raises no
        // StrictMode violation when run on the UI thread. The relaxed policy stays on that thread
        // after the method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        SoapObject result = null;
        SoapSerializationEnvelope soapEnvelope = getSoapSerializationEnvelope(soapRequest);
        HttpTransportSE httpTransportSE = getHttpTransportSE();

        try {
            httpTransportSE.call(SOAP_ACTION + methodName, soapEnvelope);
            if (DEBUG_SOAP_REQUEST_RESPONSE) {
                testHttpResponse(httpTransportSE);
            }

            // get the response
            result = (SoapObject) soapEnvelope.bodyIn;
            // The first child of the response body is the result. A missing property, or a body
            // that is not a SoapObject, throws and ends in the catch blocks below, which give
            // null.
            return (SoapObject) result.getProperty(0);

        } catch (SocketTimeoutException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();

        }

        return null;
    }

    public String makeSoapRegisterRequest(String methodName, SoapObject soapRequest) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        SoapObject result = null;
        SoapSerializationEnvelope soapEnvelope = getSoapSerializationEnvelope(soapRequest);
        HttpTransportSE httpTransportSE = getHttpTransportSE();

        try {
            httpTransportSE.call(SOAP_ACTION + methodName, soapEnvelope);
            if (DEBUG_SOAP_REQUEST_RESPONSE) {
                testHttpResponse(httpTransportSE);
            }

            // get the response
            result = (SoapObject) soapEnvelope.bodyIn;
            // The first child is read as a primitive and returned as text. Any failure yields an
            // empty string instead.
            return ((SoapPrimitive) result.getProperty(0)).toString();

        } catch (SocketTimeoutException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();

        }

        return "";
    }

    public SoapPrimitive makeSoapPrimitiveRequest(String methodName, SoapObject SoapRequest) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        SoapObject result = null;
        SoapSerializationEnvelope soapEnvelope = getSoapSerializationEnvelope(SoapRequest);
        HttpTransportSE httpTransportSE = getHttpTransportSE();

        try {
            httpTransportSE.call(SOAP_ACTION + methodName, soapEnvelope);
            if (DEBUG_SOAP_REQUEST_RESPONSE) {
                this.testHttpResponse(httpTransportSE);
            }

            // get the response
            result = (SoapObject) soapEnvelope.bodyIn;
            // Same unwrapping as makeSoapRequest, but the child is returned as a SoapPrimitive
            // without conversion, or null on failure.
            return (SoapPrimitive) result.getProperty(0);

        } catch (SocketTimeoutException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();

        }

        return null;
    }

    private final SoapSerializationEnvelope getSoapSerializationEnvelope(SoapObject soapReq) {
        // SOAP 1.1 envelope with dotNet set for .NET-style encoding. implicitTypes stops type
        // attributes from being written, and adornments are off so id and root attributes are left
        // out.
        SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapSerializationEnvelope.dotNet = true;
        soapSerializationEnvelope.implicitTypes = true;
        soapSerializationEnvelope.setAddAdornments(false);
        soapSerializationEnvelope.setOutputSoapObject(soapReq);

        return soapSerializationEnvelope;
    }

    private final HttpTransportSE getHttpTransportSE() {
        // No proxy, with a 60000 ms timeout; a slow server surfaces as SocketTimeoutException.
        // Debug stays on so requestDump and responseDump are captured for testHttpResponse.
        HttpTransportSE ht = new HttpTransportSE(Proxy.NO_PROXY, MAIN_REQUEST_URL, 60000);
        ht.debug = true;
        ht.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\" ?>");
        return ht;
    }

}
