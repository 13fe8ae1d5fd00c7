/*
 * Stand-in for ksoap2-android's SoapObject (the library is not served): a SOAP method call,
 * its namespace, name and named parameters in order.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    final String namespace;
    final String name;
    final List<String[]> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        // Values become text, unlike ksoap2's typed properties.
        properties.add(new String[]{name, value == null ? null : value.toString()});
        return this;
    }
}
