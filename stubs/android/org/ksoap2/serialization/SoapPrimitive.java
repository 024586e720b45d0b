// Stand-in for ksoap2-android (org.ksoap2.serialization.SoapPrimitive): a reply element that
// holds text only; toString() is that text ("" when empty).
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String namespace;
    private final String name;
    private final String value;
    private final int attributeCount;

    public SoapPrimitive(String namespace, String name, String value) {
        this(namespace, name, value, 0);
    }

    public SoapPrimitive(String namespace, String name, String value, int attributeCount) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
        this.attributeCount = attributeCount;
    }

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }

    /** Attributes the element carried, other than namespace declarations. */
    public int getAttributeCount() {
        return attributeCount;
    }

    @Override
    public String toString() {
        return value;
    }
}
