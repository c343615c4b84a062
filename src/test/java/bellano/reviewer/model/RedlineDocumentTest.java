package bellano.reviewer.model;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class RedlineDocumentTest
{
    @Test
    void redlinesAreFoundAndRemovedInTheirFolder()
    {
        RedlineDocument folder = new RedlineDocument("R1", "Redlines", "D1", 4, 5);
        RedlineItem first = new RedlineItem("R1-1", "Redline 1", "redline/a.dwf", "drawing/x-dwf", 6, null, null);
        RedlineItem second = new RedlineItem("R1-2", "Redline 2", "redline/b.dwf", "drawing/x-dwf", 6, null, null);
        folder.addChild(first);
        folder.addChild(second);

        assertEquals(1, folder.getNextSn());
        assertSame(folder, second.getParent());
        assertSame(second, folder.findById("R1-2"));
        assertEquals(1, folder.indexOf(folder.findChild("R1-2")));
        Vector ids = folder.getIds();
        assertEquals(3, ids.size());
        assertTrue(ids.contains("R1-1"));

        // A file copy of a redline stays in its folder.
        assertSame(folder, new FileRedlineItem(first, null).getParent());

        assertTrue(folder.removeChildById("R1-1"));
        assertFalse(folder.removeChildById("R1-1"));
        assertNull(first.getParent());
        assertNull(folder.findById("R1-1"));
        assertTrue(folder.removeChildById("R1-2"));
        assertTrue(folder.isEmpty());
    }
}
