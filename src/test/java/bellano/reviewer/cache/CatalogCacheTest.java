/*
 * Exercises the disk-backed catalog cache and preference store that live under TempFiles.tempDir.
 * Each test writes with one instance between lock and unlock, then builds a fresh instance to read
 * back what was stored. Cache entries and preferences are keyed by catalog URL, and an unknown URL
 * gives null.
 */
package bellano.reviewer.cache;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CatalogCacheTest
{
    @TempDir
    Path dir;

    URL catalog;

    @BeforeEach
    void useTempDir() throws Exception
    {
        // The temp directory must be set before any store is constructed, and it is cleared after
        // each test.
        TempFiles.tempDir = dir.toFile();
        // The catalog URL is never opened; it serves only as a key.
        catalog = new URL("file:/plant/Catalog.xml");
    }

    @AfterEach
    void dropTempDir()
    {
        TempFiles.tempDir = null;
    }

    @Test
    void savedDrawingsComeBackWithinTheirLifetime() throws Exception
    {
        Files.write(dir.resolve("D1.dwf"), new byte[] {1});
        Files.write(dir.resolve("D2.dwf"), new byte[] {2});
        CatalogCache cache = new CatalogCache();
        cache.lock();
        // D1 expires in 15 minutes, D2 expired a second ago, and D3 points to gone.dwf, which does
        // not exist.
        cache.addEntry(new CacheEntry(catalog, "D1", "D1.dwf", new Date(System.currentTimeMillis() + 15 * 60 * 1000)));
        cache.addEntry(new CacheEntry(catalog, "D2", "D2.dwf", new Date(System.currentTimeMillis() - 1000)));
        cache.addEntry(new CacheEntry(catalog, "D3", "gone.dwf", new Date(System.currentTimeMillis() + 60000)));
        cache.unlock();

        CatalogCache reopened = new CatalogCache();
        reopened.lock();
        Vector entries = reopened.findEntries(catalog);
        // Only D1 is returned: D2 has expired and D3's file is missing.
        assertEquals(1, entries.size());
        CacheEntry entry = (CacheEntry)entries.elementAt(0);
        assertEquals("D1", entry.getItemId());
        assertEquals(dir.resolve("D1.dwf").toFile(), entry.getFile());
        // The expired drawing is deleted.
        assertFalse(Files.exists(dir.resolve("D2.dwf")));
        // A catalog with no entries gives null rather than an empty vector.
        assertNull(reopened.findEntries(new URL("file:/other/Catalog.xml")));

        // After removeEntries and unlock, a new instance finds nothing for the catalog.
        reopened.removeEntries(catalog);
        reopened.unlock();
        CatalogCache emptied = new CatalogCache();
        emptied.lock();
        assertNull(emptied.findEntries(catalog));
        emptied.unlock();
    }

    @Test
    void theStartItemIsKeptPerCatalog() throws Exception
    {
        PreferenceStore prefs = new PreferenceStore();
        prefs.lock();
        // The same key under two catalog URLs is stored separately and read back separately.
        prefs.setPreference(catalog, "StartItemId", "D2");
        prefs.setPreference(new URL("file:/other/Catalog.xml"), "StartItemId", "X");
        prefs.unlock();

        PreferenceStore next = new PreferenceStore();
        next.lock();
        assertEquals("D2", next.getPreference(catalog, "StartItemId"));
        assertEquals("X", next.getPreference(new URL("file:/other/Catalog.xml"), "StartItemId"));
        assertNull(next.getPreference(new URL("file:/new/Catalog.xml"), "StartItemId"));
        next.unlock();
    }
}
