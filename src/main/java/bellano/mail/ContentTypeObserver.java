/*
 * Forwards every notification from the watched parameter list to its ContentType, ignoring the
 * arguments, so the header value gets rebuilt.
 */
package bellano.mail;

import java.util.Observable;
import java.util.Observer;

class ContentTypeObserver 
    implements Observer 
{
    private ContentType owner;
    
    public final void update(Observable observable, Object obj) {
        owner.updateHeaderValue();
    }
    
    
    ContentTypeObserver(ContentType owner) {
        this.owner = owner;
    }
}
