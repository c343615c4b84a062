/*
 * Declares an empty public class with no fields or methods.
 */
package bellano.dwf;

public class EmptyStub {

}
