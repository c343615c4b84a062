package bellano.ftp;

/**
 * Base class for FTP-related exceptions.
 */
public class FtpException extends Exception {

	/**
	 * This is null unless it is given to the full constructor or to setResponse. Subclasses may
	 * read it directly.
	 */
	protected FtpResponse response;

	/**
	 * Default constructor.
	 */
	public FtpException() {
		super();
	}

	/**
	 * Simple constructor.
	 *
	 * @param message  message describing the exception
	 */
	public FtpException(String message) {
		super(message);
	}

	/**
	 * Full constructor.
	 *
	 * @param message  message describing the exception
	 * @param response server response that caused the exception
	 */
	public FtpException(String message, FtpResponse response) {
		super(message);
		setResponse(response);
	}

	/**
	 * Gets the server response that caused the exception.
	 */
	public final FtpResponse getResponse() {
		return response;
	}

	/**
	 * Sets the server response that caused the exception.
	 */
	public final void setResponse(FtpResponse response) {
		this.response = response;
	}

}

/* vim: set tw=80:sw=4:ts=4 noet: */
