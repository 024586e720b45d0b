// Stand-in for ksoap2-android (org.ksoap2.transport.HttpTransportSE): a SOAP 1.1 client over
// HttpURLConnection. call() POSTs the envelope built from envelope.bodyOut (a SoapObject tree,
// properties in the order added, nested SoapObjects as nested elements, null as xsi:nil) with a
// quoted SOAPAction header, and parses the reply body element into envelope.bodyIn: an element
// with child elements becomes a SoapObject, an xsi:nil element an empty SoapObject
// ("anyType{}"), any other element a SoapPrimitive of its text. A <Fault> throws SoapFault;
// another HTTP error throws IOException.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public class HttpTransportSE {

    private static final String ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";

    public String url;
    public boolean debug;
    public String requestDump;
    public String responseDump;

    private final Proxy proxy;
    private final int timeout;
    private String xmlVersionTag = "";

    public HttpTransportSE(String url) {
        this(null, url, 20000);
    }

    public HttpTransportSE(String url, int timeout) {
        this(null, url, timeout);
    }

    /** proxy may be null (direct connection); timeout in ms, for connect and for read. */
    public HttpTransportSE(Proxy proxy, String url, int timeout) {
        this.proxy = proxy;
        this.url = url;
        this.timeout = timeout;
    }

    /** Text written before the envelope, e.g. an XML declaration. */
    public void setXmlVersionTag(String tag) {
        xmlVersionTag = tag == null ? "" : tag;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        SoapObject out = (SoapObject) envelope.bodyOut;
        StringBuilder sb = new StringBuilder(xmlVersionTag);
        sb.append("<v:Envelope xmlns:v=\"").append(ENV_NS).append("\" xmlns:xsi=\"").append(XSI_NS)
                .append("\"><v:Header/><v:Body><n0:").append(out.getName()).append(" xmlns:n0=\"")
                .append(escape(out.getNamespace())).append("\">");
        writeProperties(sb, out);
        sb.append("</n0:").append(out.getName()).append("></v:Body></v:Envelope>");
        String request = sb.toString();
        if (debug) {
            requestDump = request;
        }

        HttpURLConnection connection = (HttpURLConnection) (proxy == null
                ? new URL(url).openConnection() : new URL(url).openConnection(proxy));
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
            OutputStream os = connection.getOutputStream();
            os.write(request.getBytes("UTF-8"));
            os.close();

            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String response = in == null ? "" : read(in);
            if (debug) {
                responseDump = response;
            }
            if (code != 200) {
                try {
                    parse(response, envelope); // throws SoapFault when the body is a fault
                } catch (XmlPullParserException e) {
                    // not an envelope: report the status below
                }
                throw new IOException("HTTP request failed, HTTP status: " + code);
            }
            parse(response, envelope);
        } finally {
            connection.disconnect();
        }
    }

    private static void writeProperties(StringBuilder sb, SoapObject object) {
        for (int i = 0; i < object.getPropertyCount(); i++) {
            String name = object.getPropertyName(i);
            Object value = object.getProperty(i);
            if (value == null) {
                sb.append('<').append(name).append(" xsi:nil=\"true\"/>");
                continue;
            }
            sb.append('<').append(name).append('>');
            if (value instanceof SoapObject) {
                writeProperties(sb, (SoapObject) value);
            } else {
                sb.append(escape(value.toString()));
            }
            sb.append("</").append(name).append('>');
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    private static void parse(String response, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(response));
        int event = parser.next();
        while (!(event == XmlPullParser.START_TAG && "Body".equals(parser.getName()))) {
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("no SOAP Body in reply");
            }
            event = parser.next();
        }
        parser.nextTag();
        boolean fault = "Fault".equals(parser.getName());
        SoapObject body = (SoapObject) readElement(parser, true);
        if (fault) {
            throw new SoapFault(body.hasProperty("faultcode") ? body.getPropertyAsString("faultcode") : null,
                    body.hasProperty("faultstring") ? body.getPropertyAsString("faultstring") : null);
        }
        envelope.bodyIn = body;
    }

    /** Reads the element at the current START_TAG up to its END_TAG. */
    private static Object readElement(XmlPullParser parser, boolean asObject) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        boolean nil = "true".equals(parser.getAttributeValue(XSI_NS, "nil"));
        int attributes = parser.getAttributeCount();
        SoapObject object = asObject ? new SoapObject(namespace, name) : null;
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                if (object == null) {
                    object = new SoapObject(namespace, name);
                }
                String childName = parser.getName();
                object.addProperty(childName, readElement(parser, false));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of reply");
            }
        }
        if (object != null) {
            return object;
        }
        return nil ? new SoapObject(namespace, "anyType") : new SoapPrimitive(namespace, name, text.toString(), attributes);
    }
}
