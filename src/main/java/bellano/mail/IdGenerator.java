package bellano.mail;

import java.util.Random;

/**
 * Generates an id from the current time and a random number.
 */
public class IdGenerator {
    
    public static String generateId() {
        
        // nextInt may be negative, giving for example "example.mail123--45".
        StringBuffer id = new StringBuffer("example.mail");
        id.append(System.currentTimeMillis());
        id.append('-');
        id.append((new Random()).nextInt());
        
        return id.toString();
    }
}
