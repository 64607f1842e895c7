/*
 * Small stand-in replacement for the ksoap2 library, written for this project (ch.lorrerio).
 * It holds only what ch.lorrerio.utility.TISoapUtility uses; it is not the ksoap2 library.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Writes the output SoapObject as a SOAP 1.2 request and reads the answer: getResponse() gives
 * the first element inside the answer's method element (e.g. getAdvancedSearchListResult).
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    /** Kept for compatibility with callers; requests are always written in the .NET style. */
    public boolean dotNet;

    private SoapObject output;
    private boolean answered;
    private String fault;
    private Object response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        this.output = soapObject;
    }

    /**
     * The result element of the answer: a SoapObject when it has child elements (an empty
     * SoapObject when it is empty), else a SoapPrimitive with its text. Throws when no answer was
     * read or the answer was a SOAP Fault.
     */
    public Object getResponse() throws IOException {
        if (fault != null) {
            throw new IOException("SOAP Fault: " + fault);
        }
        if (!answered) {
            throw new IOException("No SOAP answer was received");
        }
        return response;
    }

    /** Starts a call: forgets any previous answer and returns the request envelope. */
    @Override
    public String writeEnvelope() {
        answered = false;
        fault = null;
        response = null;
        if (output == null) {
            throw new IllegalStateException("No output SoapObject set");
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<soap12:Envelope xmlns:soap12=\"").append(ENV_12).append("\">");
        sb.append("<soap12:Body>");
        sb.append('<').append(output.name).append(" xmlns=\"").append(escape(output.namespace)).append("\">");
        for (int i = 0; i < output.names.size(); i++) {
            String n = output.names.get(i);
            Object v = output.values.get(i);
            sb.append('<').append(n).append('>');
            if (v != null) {
                sb.append(escape(v.toString()));
            }
            sb.append("</").append(n).append('>');
        }
        sb.append("</").append(output.name).append('>');
        sb.append("</soap12:Body></soap12:Envelope>");
        return sb.toString();
    }

    @Override
    public boolean readEnvelope(InputStream in) throws IOException {
        answered = false;
        fault = null;
        response = null;
        Element root;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newDefaultInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder b = f.newDocumentBuilder();
            b.setErrorHandler(new DefaultHandler()); // throw on fatal errors, print nothing
            root = b.parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new IOException("Answer is not XML: " + e.getMessage(), e);
        }
        if (!"Envelope".equals(root.getLocalName())) {
            throw new IOException("Answer is not a SOAP envelope: " + root.getNodeName());
        }
        Element body = null;
        for (Element e : children(root)) {
            if ("Body".equals(e.getLocalName())) {
                body = e;
            }
        }
        if (body == null) {
            throw new IOException("SOAP envelope without Body");
        }
        List<Element> inBody = children(body);
        Element method = inBody.isEmpty() ? null : inBody.get(0);
        if (method != null && "Fault".equals(method.getLocalName())) {
            fault = faultText(method);
            return true;
        }
        answered = true;
        if (method != null) {
            List<Element> results = children(method);
            if (!results.isEmpty()) {
                Element result = results.get(0);
                Object value = convert(result);
                if (value instanceof SoapPrimitive && value.toString().trim().isEmpty()) {
                    value = new SoapObject(result.getNamespaceURI(), result.getLocalName());
                }
                response = value;
            }
        }
        return false;
    }

    private static Object convert(Element e) {
        List<Element> kids = children(e);
        if (kids.isEmpty()) {
            return new SoapPrimitive(e.getNamespaceURI(), e.getLocalName(), e.getTextContent());
        }
        SoapObject o = new SoapObject(e.getNamespaceURI(), e.getLocalName());
        for (Element k : kids) {
            o.add(k.getLocalName(), convert(k));
        }
        return o;
    }

    private static String faultText(Element faultElement) {
        String text = "";
        for (Element e : children(faultElement)) {
            String n = e.getLocalName();
            if ("Reason".equals(n) || "faultstring".equals(n)) {
                text = e.getTextContent().trim();
            }
        }
        return text.isEmpty() ? faultElement.getTextContent().trim() : text;
    }

    private static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
