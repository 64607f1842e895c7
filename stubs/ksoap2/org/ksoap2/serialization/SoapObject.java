/*
 * Small stand-in replacement for the ksoap2 library, written for this project (ch.lorrerio).
 * It holds only what ch.lorrerio.utility.TISoapUtility uses; it is not the ksoap2 library.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * An element with named properties, in order: a request (properties added with addProperty)
 * or a part of an answer (properties are SoapObject or SoapPrimitive children).
 */
public class SoapObject {
    final String namespace;
    final String name;
    final List<String> names = new ArrayList<String>();
    final List<Object> values = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo info) {
        add(info.name, info.value);
        return this;
    }

    void add(String propertyName, Object value) {
        names.add(propertyName);
        values.add(value);
    }

    public int getPropertyCount() {
        return values.size();
    }

    /** The property at index: a SoapObject or SoapPrimitive in an answer, the value in a request. */
    public Object getProperty(int index) {
        return values.get(index);
    }

    public String getPropertyAsString(int index) {
        return String.valueOf(values.get(index));
    }

    /** The text of the first property with that name, or "" when there is none (or it is null). */
    public String getPropertySafelyAsString(String propertyName) {
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equals(propertyName)) {
                Object v = values.get(i);
                return v == null ? "" : v.toString();
            }
        }
        return "";
    }

    /** For logs, e.g. getAdvancedSearchList{transactionType=0; region=1; }. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('{');
        for (int i = 0; i < names.size(); i++) {
            sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
        }
        return sb.append('}').toString();
    }
}
