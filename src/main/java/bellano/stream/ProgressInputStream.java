/*
 * Wraps an input stream and counts the bytes read, reporting progress to listeners. onStart fires
 * once, with the expected length, on the first read that returns data. After that, each rise in
 * the whole percentage is reported. When the count reaches the length, or on close if that never
 * happened, listeners get 100 and then onFinish.
 */
package bellano.stream;

import bellano.stream.listener.ProgressListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class ProgressInputStream extends InputStream {
	
	protected InputStream source;
	/**
	 * Expected total in bytes; reaching it marks completion.
	 */
	protected int length;
	protected int bytesRead;

	protected Vector listeners = new Vector();
	/**
	 * Last whole percentage reported; 100 means finish was already reported.
	 */
	protected int percent;
	private boolean started;

	public ProgressInputStream(InputStream in, int length) {		
		if(in == null)
			throw new IllegalArgumentException("in == null");		
		if(length < 0)
			throw new IllegalArgumentException("length < 0");
		
		source = in;
		this.length = length;
	}
	
	public final int getLength() {
		return length;
	}
	
	public final void addListener(ProgressListener listener) {
		if(listener != null)
			listeners.addElement(listener);		
	}

	public final int read() throws IOException {
		int b = source.read();

		// End of stream (-1) is not counted, but listeners are still checked.
		if(b != -1)
			bytesRead++;

		notifyProgress();
		return b;
	}

	public final int read(byte buffer[], int offset, int length) throws IOException {
		int read = source.read(buffer, offset, length);

		if(read != -1)
			bytesRead += read;

		notifyProgress();
		return read;
	}

	public final void close() throws IOException {
		// If completion was never reported, close reports 100 and finish before closing the
		// source.
		if(percent != 100) {
			for(int i = 0; i < listeners.size(); i++)
				((ProgressListener)listeners.elementAt(i)).onProgress(100);
		
			for(int i = 0; i < listeners.size(); i++)
				((ProgressListener)listeners.elementAt(i)).onFinish();
		}
		
		source.close();
	}

	protected final void notifyProgress() {
		// the first data read reports the total length once
		if(bytesRead > 0 && !started) {
			for(int i = 0; i < listeners.size(); i++)
				((ProgressListener)listeners.elementAt(i)).onStart(length);

			started = true;
		} else if(bytesRead >= length) {
			if(percent != 100) {
				percent = 100;
				for(int i = 0; i < listeners.size(); i++)
						((ProgressListener)listeners.elementAt(i)).onProgress(100);
			
				for(int i = 0; i < listeners.size(); i++)
					((ProgressListener)listeners.elementAt(i)).onFinish();
			}
		} else {
			// Length 2000 with 500 bytes read gives 500 / 20 = 25. This branch runs only while
			// bytesRead < length, so length is never zero here.
			if((int)(bytesRead / (length / 100.0)) > percent) {
				percent =  (int)(bytesRead / (length / 100.0));
				
				for(int i = 0; i < listeners.size(); i++)
					((ProgressListener)listeners.elementAt(i)).onProgress(percent);
			}
		}
	}
	
}
