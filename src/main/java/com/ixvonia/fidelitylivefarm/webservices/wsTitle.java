package com.ixvonia.fidelitylivefarm.webservices;

import org.ksoap2.serialization.SoapObject;

/**
 * Title and escrow rate service. Each call reports its method name and the reply's text: a
 * number, or "No" when no rate applies.
 */
public class wsTitle extends WsClient {

    /**
     * Each reply reaches Wsdl2CodeFinished with its method name, which tells the rates apart.
     */
    public wsTitle(IWsdl2CodeEvents eventHandler) {
        super("https://soap-service.example/wsTitle.asmx", eventHandler);
    }

    public void getHomeOwnerAsync(String apiKey, String salePrice) {
        // The amount goes as text, unchanged, under the element name the method expects.
        rate("getHomeOwner", apiKey, "salePrice", salePrice);
    }

    public void getEscrowAsync(String apiKey, String salePrice) {
        rate("getEscrow", apiKey, "salePrice", salePrice);
    }

    public void getAltaAsync(String apiKey, String loanAmount) {
        rate("getAlta", apiKey, "loanAmount", loanAmount);
    }

    /**
     * The three rate requests differ only in method and amount element name.
     */
    private void rate(String method, String apiKey, String amountName, String amount) {
        SoapObject request = new SoapObject(NAMESPACE, method);
        request.addProperty("apiKey", apiKey);
        request.addProperty(amountName, amount);
        async(method, request);
    }
}
