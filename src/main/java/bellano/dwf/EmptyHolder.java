/*
 * Declares an empty package-private class with no members.
 */
package bellano.dwf;

final class EmptyHolder {

}
