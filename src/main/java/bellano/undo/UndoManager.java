/*
 * Keeps undone and redoable operations on two stacks. Execute pushes onto the undo stack and
 * empties the redo stack, while undo and redo move the top entry between the stacks. The manager
 * never calls the operations themselves. Operation listeners get the moved operation, then change
 * listeners are told after any change, including clear.
 */
package bellano.undo;

import java.util.Stack;
import java.util.Vector;

public class UndoManager {
	
	/**
	 * The top is the latest operation executed or redone.
	 */
	protected Stack undoStack = new Stack();
	protected Stack redoStack = new Stack();
	
	private Vector operationListeners = new Vector();
	private Vector changeListeners = new Vector();
	
	public final int undoCount() {
		return undoStack.size();
	}
	public final int redoCount() {
		return redoStack.size();
	}
	
	public final Operation peekOperation() {
		if(undoStack.isEmpty())
			return null;
		else
			return (Operation)undoStack.peek();			
	}
		
	public final void execute(Operation operation) {
		if(operation == null)
			throw new IllegalArgumentException("operation == null");
		
		undoStack.push(operation);
		// A new operation discards the redo history.
		redoStack.removeAllElements();
		
		notifyChangeListeners();
	}
	
	public final void clear() {
		undoStack.removeAllElements();
		redoStack.removeAllElements();
		
		notifyChangeListeners();
	}
	
	public final void undo() {
		// When the stack is empty, nothing happens and no listener is called.
		if(!undoStack.empty()) {
			redoStack.push(undoStack.pop());
			notifyUndone();
			notifyChangeListeners();
		}
	}

	public final void redo() {
		if(!redoStack.empty()) {
			undoStack.push(redoStack.pop());
			notifyRedone();
			notifyChangeListeners();
		}
	}

	public final void addOperationListener(OperationListener listener) {
		if(listener != null)
			operationListeners.addElement(listener);
	}

	public final void addChangeListener(ChangeListener listener) {
		if(listener != null)
			changeListeners.addElement(listener);
	}

	protected final void notifyChangeListeners() {
		for(int i = 0; i < changeListeners.size(); i++)
			((ChangeListener)changeListeners.elementAt(i)).onChange();
	}

	protected final void notifyUndone() {
		// Peeked after undo has moved it, so this is the operation just undone; calling this
		// before the move would report the wrong one.
		Operation operation = (Operation)redoStack.peek();
		for(int i = 0; i < operationListeners.size(); i++)
			((OperationListener)operationListeners.elementAt(i)).onUndone(operation);
	}

	protected final void notifyRedone() {
		// Peeked after redo has moved it, so this is the operation just redone.
		Operation operation = (Operation)undoStack.peek();		
		for(int i = 0; i < operationListeners.size(); i++)
			((OperationListener)operationListeners.elementAt(i)).onRedone(operation);
	}
	
}
