package com.ixvonia.fidelitylivefarm.webservices;

/**
 * Callbacks of the asynchronous service calls, all delivered on the main thread: Started first,
 * then Finished or FinishedWithException, then Ended.
 */
public interface IWsdl2CodeEvents {
    void Wsdl2CodeStartedRequest();

    /**
     * Data is whatever the client's asyncData produced: text by default, a VectorPolygon for
     * subdivisions.
     */
    void Wsdl2CodeFinished(String methodName, Object Data);

    void Wsdl2CodeFinishedWithException(Exception ex);

    void Wsdl2CodeEndedRequest();
}
