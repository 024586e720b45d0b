package com.ixvonia.fidelitylivefarm.webservices;

import android.os.Handler;
import android.os.Looper;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared SOAP plumbing of the service clients: one request per call to url, SOAPAction
 * "http://tempuri.org/" + method.
 */
abstract class WsClient {

    /**
     * Namespace of every request element and the prefix of each SOAPAction.
     */
    static final String NAMESPACE = "http://tempuri.org/";

    String url;
    IWsdl2CodeEvents eventHandler;

    WsClient(String url, IWsdl2CodeEvents eventHandler) {
        this.url = url;
        this.eventHandler = eventHandler;
    }

    /** Sends the request and returns the reply's <MethodResult> (SoapObject or SoapPrimitive). */
    Object call(String method, SoapObject request) throws Exception {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet makes ksoap2 write parameters in the form ASP.NET services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        // Blocks the calling thread until the reply or a 60000 ms (one minute) timeout.
        new HttpTransportSE(url, 60000).call(NAMESPACE + method, envelope);
        return ((SoapObject) envelope.bodyIn).getProperty(0);
    }

    /** What an asynchronous call hands to Wsdl2CodeFinished: by default the reply's text. */
    Object asyncData(Object result) {
        // Subclasses override this to parse the reply; it runs on the worker thread, so parse
        // errors arrive as FinishedWithException.
        return result.toString();
    }

    /**
     * Runs the call on its own thread. Started is posted before the thread starts, so it always
     * arrives before Finished; every callback runs on the main thread.
     */
    void async(final String method, final SoapObject request) {
        // Bound to the main looper, so callbacks run there whichever thread called async.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventHandler.Wsdl2CodeStartedRequest();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object data = null;
                Exception error = null;
                try {
                    // Parsing is inside the try, so any failure is reported rather than ending the
                    // worker thread.
                    data = asyncData(call(method, request));
                } catch (Exception e) {
                    error = e;
                }
                final Object finalData = data;
                final Exception finalError = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalError == null) {
                            eventHandler.Wsdl2CodeFinished(method, finalData);
                        } else {
                            eventHandler.Wsdl2CodeFinishedWithException(finalError);
                        }
                        // Ended follows either outcome, so it can always undo what Started did.
                        eventHandler.Wsdl2CodeEndedRequest();
                    }
                });
            }
        }).start();
    }

    /** The child elements of element; none for a nil or empty element. */
    static List<SoapObject> children(Object element) {
        List<SoapObject> list = new ArrayList<SoapObject>();
        if (element instanceof SoapObject) {
            SoapObject o = (SoapObject) element;
            for (int i = 0; i < o.getPropertyCount(); i++) {
                // Assumes every child is an element; a text child throws ClassCastException.
                list.add((SoapObject) o.getProperty(i));
            }
        }
        return list;
    }

    static Object child(SoapObject o, String name) {
        // Null when absent, where getProperty would throw.
        return o.hasProperty(name) ? o.getProperty(name) : null;
    }

    static String text(SoapObject o, String name) {
        Object c = child(o, name);
        return c == null ? null : c.toString();
    }

    static double number(SoapObject o, String name) {
        // An absent element throws NullPointerException; non-numeric text throws
        // NumberFormatException.
        return Double.parseDouble(text(o, name));
    }
}
