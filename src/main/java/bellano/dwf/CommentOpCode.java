/*
 * Holds a comment string and reads or writes it as a parenthesized text group, "(Comment text)" or
 * "(Comments text)". The external flag records which of the two keywords was read, so writeTo
 * emits that same keyword back.
 */
package bellano.dwf;

public class CommentOpCode extends OpCode {
	private boolean external;
	private String comment;

	public CommentOpCode() {
		comment = "";
	}

	public CommentOpCode(String _comment) {
		this();
		setComment(_comment);
	}	/////////////////////////////////////////////////////////////////////////

	public final String getComment() {
		return comment;
	}

	/////////////////////////////////////////////////////////////////////////

	///// TOKEN + EXTENDED interface

	public final void setComment(String _comment) {
		comment = _comment;
	}

	/**
	 * Expects '(' then the keyword, at least one whitespace byte, the string and ')'. Any other
	 * keyword throws before comment is touched; external may already have changed by then.
	 */
	public final void readFrom(final DwfReader reader) throws OpCodeException {
		int v;

		if (!DwfReader.isOpenParen(v = reader.readByte())) {
			throw (new OpCodeException("CommentOpCode : expected '('"));
		}

		final String pn = reader.readTextToken();

		if (pn.equals("Comment")) {
			external = false;
		} else if (pn.equals("Comments")) {
			external = true;
		} else {
			throw (new OpCodeException("CommentOpCode : expected 'Comment or Comments'"));
		}

		if (reader.skipWhitespace() == 0) {
			throw (new OpCodeException("CommentOpCode : expected white space(s)"));
		}

		comment = reader.readString();

		reader.expectCloseParen();
	}

	/**
	 * The type argument is ignored: every encoding gets the same text form, with exactly one space
	 * between the keyword and the string.
	 */
	public final void writeTo(final TokenWriter writer, final int type) throws OpCodeException {
		writer.writeByte('(');
		writer.writeToken((external == true) ? "Comments" : "Comment");
		writer.writeByte(' ');
		writer.writeString(comment);
		writer.writeByte(')');
	}

	public final String toString() {
		return ("Comment OpCode : [External = " + external + " Comment = " + comment + " ]");
	}

	/////////////////////////////////////////////////////////////////////////
	public final static String[] getTokens() {
		return (new String[] {
			"Comment", "Comments"
		});
	}
}
