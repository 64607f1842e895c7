/*
 * Small stand-in replacement for the ksoap2 library, written for this project (ch.lorrerio).
 * It holds only what ch.lorrerio.utility.TISoapUtility uses; it is not the ksoap2 library.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

/** A SOAP envelope: the request to write and, after a call, the answer that was read. */
public abstract class SoapEnvelope {

    /** SOAP 1.2 (namespace http://www.w3.org/2003/05/soap-envelope). */
    public static final int VER12 = 120;

    /** Namespace of SOAP 1.2 envelopes. */
    protected static final String ENV_12 = "http://www.w3.org/2003/05/soap-envelope";

    protected final int version;

    protected SoapEnvelope(int version) {
        this.version = version;
    }

    /** Used by the transport: the whole envelope as XML text, without the xml declaration. */
    public abstract String writeEnvelope();

    /**
     * Used by the transport: reads an answer envelope. Returns true when it was a SOAP Fault.
     * Throws IOException when the stream does not hold a SOAP envelope.
     */
    public abstract boolean readEnvelope(InputStream in) throws IOException;
}
