/*
 * Checked exception raised through RedlineBase.fail; the publish steps catch it and show its
 * message.
 */
package bellano.reviewer.redline;

/**
 * 	A failed step of a redline task; the message is the text shown to the user.
 *
 */
public class  RedlineException
	extends Exception {

		public
		RedlineException () {
			super ();
		}


		public
		RedlineException (
				String message) {
			super (message);
		}

	}
