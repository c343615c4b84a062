/*
 * Forwards every change notification from the disposition parameters to the owning header, which
 * rebuilds its value.
 */
package bellano.mail;

import java.util.Observable;
import java.util.Observer;

class ParameterObserver implements Observer {
    
    private ContentDispositionHeader owner;
    
    
    public final void update(Observable o, Object arg) {
        owner.updateValue();
    }
    
    ParameterObserver(ContentDispositionHeader owner) {
        this.owner = owner;
        this.owner = owner;
    }
}
