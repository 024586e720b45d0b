// Stand-in for Android-XML-to-PDF-Generator (com.gkemon.XMLtoPDF.PdfGeneratorListener): the
// callbacks of PdfGenerator.Builder.build, in the order onStartPDFGeneration,
// onFinishPDFGeneration, then onSuccess or onFailure. Callers implement the two abstract ones
// and may call super on the others.
package com.gkemon.XMLtoPDF;

import android.util.Log;

import com.gkemon.XMLtoPDF.model.FailureResponse;
import com.gkemon.XMLtoPDF.model.SuccessResponse;

public abstract class PdfGeneratorListener {

    public abstract void onStartPDFGeneration();

    public abstract void onFinishPDFGeneration();

    public void onSuccess(SuccessResponse response) {
        showLog("PDF written to " + response.getPath());
    }

    public void onFailure(FailureResponse failureResponse) {
        Log.e("PdfGenerator", failureResponse.getErrorMessage(), failureResponse.getThrowable());
    }

    public void showLog(String log) {
        Log.d("PdfGenerator", log);
    }
}
