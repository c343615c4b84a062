/*
 * Uses a new identity Transformer on each call to copy the DOM tree into the stream, with indented
 * output.
 */
package bellano.xml;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Writes a DOM document to a stream as UTF-8 XML.
 */
public class XmlWriter {

	/**
	 * The stream is left open; callers close it themselves.
	 */
	public static void write(Document document, OutputStream out) throws IOException {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(document), new StreamResult(out));
		} catch (TransformerException e) {
			// A TransformerException comes back as an IOException carrying only its message, not
			// the original exception.
			throw new IOException(e.getMessage());
		}
	}
}
