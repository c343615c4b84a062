/*
 * Callback telling that the undo history changed, with no details.
 */
package bellano.undo;

public interface ChangeListener {

    void onChange();
    
}
