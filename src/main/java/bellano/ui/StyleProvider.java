/*
 * Single-method contract for objects that supply the Theme they draw with.
 */
package bellano.ui;

public interface StyleProvider {

  Theme getStyle();

}
