/*
 * Small stand-in replacement for the ksoap2 library, written for this project (ch.lorrerio).
 * It holds only what ch.lorrerio.utility.TISoapUtility uses; it is not the ksoap2 library.
 */
package org.ksoap2.serialization;

/** An answer element without child elements: its text. */
public class SoapPrimitive {
    final String namespace;
    final String name;
    final String value;

    SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value == null ? "" : value;
    }

    @Override
    public String toString() {
        return value;
    }
}
