package bellano.reviewer;

// Loads the content of an HTML resource from the html/ folder beside this class
public class HtmlLoader	{
	
	/**
	 * Returns null when the resource is missing or reading fails. The path is resolved relative to
	 * this class's package.
	 */
	public static String loadHtml(String addr) {
		try {
			java.io.InputStream localStream;
			
			if((localStream = new HtmlLoader().getClass().getResourceAsStream("html/"+addr)) == null)
				return null;
			
			// Bytes are decoded as ISO-8859-1.
			java.io.Reader localReader= new java.io.BufferedReader(new java.io.InputStreamReader(localStream, "8859_1"), 1024);
		    StringBuffer stringBuffer = new StringBuffer();
		    char[] readBuffer = new char[1024];
		    int i = 0;
		    
		    while ((i = localReader.read(readBuffer)) > 0) 
		    	stringBuffer.append(readBuffer, 0, i);
		    
		    localReader.close(); //shut down the reader
		    return stringBuffer.toString(); //return the file content
		    
		} catch (java.io.IOException e) {}
		
		return null;
	}


}
