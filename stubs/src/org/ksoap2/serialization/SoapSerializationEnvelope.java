/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope (the library is not served): writes
 * the SOAP 1.1 request for the call set with setOutputSoapObject and reads the text of the
 * answer's <MethodResult>.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;
    private SoapObject request;
    private Object response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject request) {
        this.request = request;
        this.response = null;
    }

    public SoapObject getOutputSoapObject() {
        return request;
    }

    public String toXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>")
                .append("<").append(request.name).append(" xmlns=\"").append(request.namespace).append("\">");
        for (String[] p : request.properties) {
            if (p[1] == null)
                xml.append("<").append(p[0]).append("/>");
            else
                xml.append("<").append(p[0]).append(">").append(escape(p[1])).append("</").append(p[0]).append(">");
        }
        return xml.append("</").append(request.name).append("></soap:Body></soap:Envelope>").toString();
    }

    /**
     * Reads the answer: the text of its result element, or a fault, which getResponse throws.
     */
    public void parse(byte[] body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        NodeList bodies = doc.getElementsByTagNameNS(ENV, "Body");
        if (bodies.getLength() == 0)
            throw new Exception("No SOAP body");
        Element first = firstElement(bodies.item(0));
        if (first == null)
            throw new Exception("Empty SOAP body");
        if (first.getLocalName().equals("Fault")) {
            // A fault is kept as a plain Exception and thrown by getResponse, where ksoap2 throws
            // a SoapFault.
            response = new Exception("SOAP fault: " + first.getTextContent());
            return;
        }
        Element result = firstElement(first);
        // The response keeps only the text of the first element inside the answer's first body
        // element, as a String; ksoap2 gives a SoapPrimitive or SoapObject here, so a structured
        // result loses its parts in this stub.
        response = result == null ? null : result.getTextContent();
    }

    public Object getResponse() throws Exception {
        if (response instanceof Exception)
            throw (Exception) response;
        return response;
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.ELEMENT_NODE)
                return (Element) n;
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
