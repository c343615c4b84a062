/*
 * Holds a text "(URL ...)" record that carries a list of URL entries, a single numeric id, or
 * nothing at all. readFrom chooses the case from the first byte after the keyword and whitespace:
 * '(' starts a list that DwfUrl.parse reads one entry at a time, ')' means empty, and anything
 * else is read as the id. writeTo writes whichever case is set.
 */
package bellano.dwf;

import java.util.Vector;

public class SetURLLinkOp extends OpCode {

    private DwfUrl[] urls;
    /**
     * -1 means no id; isIdUnset checks for exactly that value.
     */
    private int id = -1;

    public SetURLLinkOp() {}

    public final boolean isIdUnset() {
        return id != -1 ? false : true;
    }

    public final DwfUrl[] getUrls() {
        return urls;
    }

    public final int getId() {
        return id;
    }

    public final void readFrom(DwfReader reader) throws OpCodeException {
        int nextToken;
        int token = reader.readByte();
        Vector v;
        switch (token) {
            case '(':
                if (!reader.readTextToken().equals("URL"))
                    throw new OpCodeException("SetURLLinkOpCode : expected 'URL'");
                // Whitespace is skipped before peeking, so "(URL (" and "(URL(" both reach the
                // list branch.
                reader.skipWhitespace();
                nextToken = reader.readByte();
                // The peeked byte is pushed back so that each DwfUrl.parse call sees its own
                // opening parenthesis.
                if (nextToken == '(') {
                    id = -1;
                    reader.unreadByte(nextToken);
                    v = new Vector(2);
                    // Entries continue until a ')' comes where the next entry would start, and
                    // that byte closes the whole record. Whitespace between entries is skipped
                    // after each one.
                    while ((token = reader.readByte()) != ')') {
                        reader.unreadByte(token);
                        DwfUrl url = new DwfUrl();
                        url.parse(reader);
                        v.addElement(url);
                        reader.skipWhitespace();
                    }
                    urls = new DwfUrl[v.size()];
                    v.copyInto(urls);
                }
                else if (nextToken == ')') {
                    urls = null;
                    id = -1;
                }
                else {
                    // An id clears the list, so at most one of the two is set after a read.
                    urls = null;
                    reader.unreadByte(nextToken);
                    id = reader.readAsciiInt();
                    reader.expectCloseParen();
                }
                break;

            default:
                throw new OpCodeException("SetURLLinkOpCode : unexpected token '" + (char) token + "'");
        }
    }

    /**
     * A URL list takes precedence over an id. The text form is written for every format value,
     * which is only passed on to each URL. The empty form "(URL )" reads back as empty.
     */
    public final void writeTo(TokenWriter writer, int format) throws OpCodeException {

        writer.writeByte('(');
        writer.writeToken("URL");
        if (urls != null) {
            for (int i = 0; i < urls.length; i++) {
                writer.writeSpace();
                urls[i].write(writer, format);
            }
        }
        else if (id != -1) {
            writer.writeSpace();
            writer.writeInteger(id);
        }
        else {
            // dummy for empty OpCode
            writer.writeSpace(); 
        }
        writer.writeByte(')');
    }

    public final String toString() {
        // The id is appended even when a URL list is present, so the output shows both fields.
        StringBuffer result = new StringBuffer("SetURLLinkOpCode : [URLs =");
        if (urls != null) {
            for (int i = 0; i < urls.length; i++) {
                result.append(" ");
                result.append(urls[i].toString());
            }
        }
        else
            result.append(" null");
        result.append(" id = ");
        result.append(id);
        result.append(" ]");
        return result.toString();                
    }

	public static String[] getTokens() {
		return new String[] {"URL"};
	}
	
}
