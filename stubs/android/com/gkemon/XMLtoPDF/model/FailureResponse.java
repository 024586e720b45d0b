// Stand-in for Android-XML-to-PDF-Generator (com.gkemon.XMLtoPDF.model.FailureResponse): why
// the PDF could not be made.
package com.gkemon.XMLtoPDF.model;

public class FailureResponse {

    private final Throwable throwable;

    public FailureResponse(Throwable throwable) {
        this.throwable = throwable;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public String getErrorMessage() {
        return String.valueOf(throwable.getMessage());
    }
}
