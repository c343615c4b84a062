/*
 * Checks the order of events from the undo history. Each execute fires one change event, and each
 * undo or redo fires its operation event before its change event. An undo or redo with nothing
 * left to move fires neither. It also checks that executing a new operation empties the redo side.
 */
package bellano.undo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class UndoManagerTest
{
    @Test
    void undoesAndRedoesInOrder()
    {
        UndoManager history = new UndoManager();
        List<String> heard = new ArrayList<>();
        // These are three empty anonymous operations, told apart only by identity in the listener
        // below, so the events name them 1, 2 and 3.
        Operation first = new Operation() {}, second = new Operation() {}, third = new Operation() {};
        history.addOperationListener(new OperationListener()
        {
            public void onUndone(Operation operation)
            {
                heard.add("undone " + (operation == first ? 1 : operation == second ? 2 : 3));
            }

            public void onRedone(Operation operation)
            {
                heard.add("redone " + (operation == first ? 1 : operation == second ? 2 : 3));
            }
        });
        history.addChangeListener(() -> heard.add("changed"));
        history.execute(first);
        history.execute(second);
        history.undo();
        history.undo();
        history.undo();  // nothing left: no event
        assertEquals(0, history.undoCount());
        assertEquals(2, history.redoCount());
        history.redo();
        assertSame(first, history.peekOperation());
        // a new operation drops what could be redone
        history.execute(third);
        assertEquals(0, history.redoCount());
        // The execute of third emptied the redo side, so this redo adds nothing, and the expected
        // list ends with the change event from that execute.
        history.redo();
        assertEquals(List.of("changed", "changed", "undone 2", "changed", "undone 1", "changed",
            "redone 1", "changed", "changed"), heard);
    }
}
