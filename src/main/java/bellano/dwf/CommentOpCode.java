package bellano.dwf;

/**
 * Text opcode "(Comment text)" or "(Comments text)". external records which keyword was read so
 * writeTo writes the same one back.
 */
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

	public final void readFrom(final DwfReader atoir) throws OpCodeException {
		int v;

		if (!DwfReader.isOpenParen(v = atoir.readByte())) {
			throw (new OpCodeException("CommentOpCode : expected '('"));
		}

		final String pn = atoir.readTextToken();

		if (pn.equals("Comment")) {
			external = false;
		} else if (pn.equals("Comments")) {
			external = true;
		} else {
			throw (new OpCodeException("CommentOpCode : expected 'Comment or Comments'"));
		}

		// The keyword and the text must be separated by whitespace.
		if (atoir.skipWhitespace() == 0) {
			throw (new OpCodeException("CommentOpCode : expected white space(s)"));
		}

		comment = atoir.readString();

		atoir.expectCloseParen();
	}

	/**
	 * Ignores type and always writes the text form.
	 */
	public final void writeTo(final TokenWriter atow, final int type) throws OpCodeException {
		atow.writeByte('(');
		atow.writeToken((external == true) ? "Comments" : "Comment");
		atow.writeByte(' ');
		atow.writeString(comment);
		atow.writeByte(')');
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
