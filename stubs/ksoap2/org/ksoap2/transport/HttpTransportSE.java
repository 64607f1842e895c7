/*
 * Small stand-in replacement for the ksoap2 library, written for this project (ch.lorrerio).
 * It holds only what ch.lorrerio.utility.TISoapUtility uses; it is not the ksoap2 library.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;

/** Sends a SOAP 1.2 envelope by HTTP POST (java.net.HttpURLConnection) and reads the answer. */
public class HttpTransportSE {

    /** Kept for compatibility with callers; it changes nothing. */
    public boolean debug;

    private final String url;
    private String xmlVersionTag = "";

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void setXmlVersionTag(String tag) {
        this.xmlVersionTag = tag == null ? "" : tag;
    }

    /**
     * Posts the envelope's output object to the URL and reads the answer into the envelope.
     * Throws IOException on a network error, or on an HTTP error status whose body is not a SOAP
     * Fault (a Fault is kept in the envelope and makes getResponse() throw).
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        byte[] request = (xmlVersionTag + envelope.writeEnvelope()).getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type",
                    "application/soap+xml;charset=utf-8;action=\"" + soapAction + "\"");
            conn.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(request);
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] answer = in == null ? new byte[0] : readAll(in);
            if (status >= 400) {
                boolean isFault;
                try {
                    isFault = envelope.readEnvelope(new ByteArrayInputStream(answer));
                } catch (IOException notSoap) {
                    isFault = false;
                }
                if (!isFault) {
                    throw new IOException("HTTP " + status + " " + conn.getResponseMessage() + " from " + url);
                }
                return;
            }
            envelope.readEnvelope(new ByteArrayInputStream(answer));
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = is.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            return buf.toByteArray();
        }
    }
}
