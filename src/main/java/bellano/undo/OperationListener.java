/*
 * Callbacks that receive the operation an undo or redo just moved.
 */
package bellano.undo;

public interface OperationListener {

	void onUndone(Operation operation);
	void onRedone(Operation operation);
	
}
