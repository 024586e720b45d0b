// Stand-in for Android-XML-to-PDF-Generator (com.gkemon.XMLtoPDF.model.SuccessResponse): the
// written PDF file.
package com.gkemon.XMLtoPDF.model;

import java.io.File;

public class SuccessResponse {

    private final File file;

    public SuccessResponse(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    /** Absolute path of the PDF. */
    public String getPath() {
        return file.getAbsolutePath();
    }
}
