/*
 * Marker type for undo history entries; it declares no methods.
 */
package bellano.undo;

public interface Operation {

}
