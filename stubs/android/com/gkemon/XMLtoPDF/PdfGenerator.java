// Stand-in for Android-XML-to-PDF-Generator (com.gkemon.XMLtoPDF.PdfGenerator): the builder
// chain getBuilder().setContext(c).fromViewSource().fromView(v...).setFileName(n)
// .openPDAfterGeneration(b).build(listener). build runs synchronously on the calling (main)
// thread and writes <getExternalFilesDir(null), else getFilesDir()>/<fileName>.pdf, one page per
// view, page size = view size in px (a view not laid out yet is first measured to the screen
// width). Pages are drawn with android.graphics.pdf.PdfDocument; where its natives do nothing
// (Robolectric: "document is closed!") the file is instead written by hand and holds the text of
// every shown TextView at its place (Helvetica, Latin-1). Listener order: onStartPDFGeneration,
// onFinishPDFGeneration, then onSuccess(path) or onFailure. openPDAfterGeneration is accepted
// and not acted on: the app passes false and shares the file itself.
package com.gkemon.XMLtoPDF;

import android.content.Context;
import android.graphics.pdf.PdfDocument;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gkemon.XMLtoPDF.model.FailureResponse;
import com.gkemon.XMLtoPDF.model.SuccessResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdfGenerator {

    public static Builder getBuilder() {
        return new Builder();
    }

    public static class Builder {
        private Context context;
        private View[] views = new View[0];
        private String fileName = "document";

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder fromViewSource() {
            return this;
        }

        public Builder fromView(View... views) {
            this.views = views;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder openPDAfterGeneration(boolean open) {
            return this;
        }

        public void build(PdfGeneratorListener listener) {
            listener.onStartPDFGeneration();
            File file = null;
            Exception failure = null;
            try {
                for (View view : views) {
                    if (view.getWidth() == 0 || view.getHeight() == 0) {
                        int width = context.getResources().getDisplayMetrics().widthPixels;
                        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                    }
                }
                File dir = context.getExternalFilesDir(null);
                file = new File(dir != null ? dir : context.getFilesDir(), fileName + ".pdf");
                try {
                    drawPages(file);
                } catch (IllegalStateException e) {
                    listener.showLog("PdfDocument unavailable (" + e.getMessage() + "): writing the texts");
                    // This fallback keeps only the text of visible TextViews, so backgrounds,
                    // images and any other drawing of the views are missing from the file, whereas
                    // the library renders each view itself.
                    writeTextPages(file);
                }
            } catch (Exception e) {
                failure = e;
            }
            listener.onFinishPDFGeneration();
            if (failure == null) {
                listener.onSuccess(new SuccessResponse(file));
            } else {
                listener.onFailure(new FailureResponse(failure));
            }
        }

        private void drawPages(File file) throws IOException {
            PdfDocument document = new PdfDocument();
            try {
                for (int i = 0; i < views.length; i++) {
                    PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(
                            Math.max(1, views[i].getWidth()), Math.max(1, views[i].getHeight()), i + 1).create());
                    views[i].draw(page.getCanvas());
                    document.finishPage(page);
                }
                FileOutputStream out = new FileOutputStream(file);
                try {
                    document.writeTo(out);
                } finally {
                    out.close();
                }
            } finally {
                document.close();
            }
        }

        /** A PDF 1.4 file: catalog, page tree, font, then a page and its content per view. */
        private void writeTextPages(File file) throws IOException {
            List<String> objects = new ArrayList<String>();
            StringBuilder kids = new StringBuilder();
            objects.add("<< /Type /Catalog /Pages 2 0 R >>");
            objects.add(null);
            objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
            for (View view : views) {
                StringBuilder content = new StringBuilder();
                addTexts(view, view, content);
                kids.append(objects.size() + 1).append(" 0 R ");
                objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + view.getWidth() + " " + view.getHeight()
                        + "] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (objects.size() + 2) + " 0 R >>");
                objects.add("<< /Length " + content.length() + " >>\nstream\n" + content + "endstream");
            }
            objects.set(1, "<< /Type /Pages /Kids [" + kids + "] /Count " + views.length + " >>");

            ByteArrayOutputStream pdf = new ByteArrayOutputStream();
            StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
            pdf.write("%PDF-1.4\n".getBytes("ISO-8859-1"));
            for (int i = 0; i < objects.size(); i++) {
                xref.append(String.format("%010d 00000 n \n", pdf.size()));
                pdf.write(((i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n").getBytes("ISO-8859-1"));
            }
            int start = pdf.size();
            pdf.write((xref + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n"
                    + start + "\n%%EOF\n").getBytes("ISO-8859-1"));
            FileOutputStream out = new FileOutputStream(file);
            try {
                pdf.writeTo(out);
            } finally {
                out.close();
            }
        }

        /** One text line per line of each shown TextView's layout; PDF y runs upwards. */
        private static void addTexts(View root, View view, StringBuilder content) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    addTexts(root, ((ViewGroup) view).getChildAt(i), content);
                }
            }
            Layout layout = view instanceof TextView ? ((TextView) view).getLayout() : null;
            if (layout == null) {
                return;
            }
            TextView textView = (TextView) view;
            int x = textView.getTotalPaddingLeft();
            int y = textView.getTotalPaddingTop();
            for (View v = view; v != root && v.getParent() instanceof View; v = (View) v.getParent()) {
                x += v.getLeft();
                y += v.getTop();
            }
            CharSequence text = layout.getText();
            for (int line = 0; line < layout.getLineCount(); line++) {
                // Characters outside the range \x20 to \xff are written as '?' here, and brackets
                // and backslashes are escaped for the PDF string, so such text can read
                // differently from the TextView it came from.
                String s = text.subSequence(layout.getLineStart(line), layout.getLineEnd(line)).toString().trim()
                        .replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)").replaceAll("[^\\x20-\\xff]", "?");
                if (s.length() > 0) {
                    content.append(String.format(java.util.Locale.US, "BT /F1 %.1f Tf %.1f %.1f Td (%s) Tj ET\n",
                            textView.getTextSize(), x + layout.getLineLeft(line),
                            (float) root.getHeight() - y - layout.getLineBaseline(line), s));
                }
            }
        }
    }
}
