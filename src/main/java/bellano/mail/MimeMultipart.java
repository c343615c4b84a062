/*
 * Builds a multipart/mixed body: the constructor sets the content type with a generated boundary
 * parameter, addPart collects parts, and writeTo emits the headers through the superclass, then
 * each part framed by boundary lines, then a closing boundary.
 */
package bellano.mail;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * multipart/mixed body: its parts written one after another between boundary lines.
 */
public class MimeMultipart extends MimeBodyPart {

    /**
     * A token (no quotes needed), since header parameters are written unquoted.
     */
    protected String boundary = "part." + IdGenerator.generateId();
    protected Vector parts = new Vector();

    public MimeMultipart() {
        headers.setPrimaryType("multipart");
        headers.setSubType("mixed");
        headers.getParameters().setHeader("boundary", boundary);
    }

    public final void addPart(MimeBodyPart part) {
        parts.addElement(part);
    }

    /**
     * The multipart's own output is boundary lines and CRLFs in plain ASCII; each part writes
     * itself.
     */
    public final String getEncoding() {
        return "7bit";
    }

    public final void writeTo(OutputStream out) throws MessagingException {
        super.writeTo(out);
        try {
            CrlfOutputStream lines = new CrlfOutputStream(out);
            for (int i = 0; i < parts.size(); i++) {
                lines.writeLine("--" + boundary);
                ((MimeBodyPart) parts.elementAt(i)).writeTo(out);
                // The CRLF before a boundary line belongs to the boundary, not to the part.
                lines.writeCrlf();
            }
            // Two trailing hyphens mark the closing boundary, after which no part follows.
            lines.writeLine("--" + boundary + "--");
            lines.flush();
        } catch (IOException e) {
            throw new MessagingException(e);
        }
    }
}
