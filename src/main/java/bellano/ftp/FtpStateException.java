package bellano.ftp;

/**
 * This carries only a message, so getResponse() returns null unless a response is set later.
 */
public class FtpStateException extends FtpException {

	public FtpStateException(String message) {
		super(message);
	}

}

/* vim: set tw=80:sw=4:ts=4 noet: */
