package bellano.ftp;

/**
 * Represents a response from an FTP server. This is an immutable type.
 * A response is just a server reply code and a message.
 */
public class FtpResponse {

	/**
	 * Both fields are set only by the package-private constructor, and no setters exist.
	 */
	private int    code;
	private String message;

	/**
	 * Constructor.
	 */
	FtpResponse(int code, String message) {
		this.code = code;
		this.message = message;
	}

	/**
	 * Getter for code.
	 */
	public final int getCode() {
		return code;
	}

	/**
	 * Getter for message.
	 */
	public final String getMessage() {
		return message;
	}

}

/* vim: set tw=80:sw=4:ts=4 noet: */
