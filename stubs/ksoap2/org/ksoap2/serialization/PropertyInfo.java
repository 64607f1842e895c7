/*
 * Small stand-in replacement for the ksoap2 library, written for this project (ch.lorrerio).
 * It holds only what ch.lorrerio.utility.TISoapUtility uses; it is not the ksoap2 library.
 */
package org.ksoap2.serialization;

/** One named parameter of a request. The type is kept but values are always sent as text. */
public class PropertyInfo {
    String name;
    Object value;
    Object type;

    public PropertyInfo() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
