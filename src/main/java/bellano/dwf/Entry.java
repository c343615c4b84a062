/*
 * Pairs an int key with an OpCodeFormat value; DrawState keeps these in a list and matches on
 * index.
 */
package bellano.dwf;

/**
 * <p> Index and value pair kept by DrawState. </p>
 */
class Entry {
    
    /*
     * Fields
     */
    
    public OpCodeFormat value;

    public int index;

    /*
     * Constructors
     */

    public Entry() {

    }


    public Entry( final int aIndex, final OpCodeFormat aValue ) {
        index = aIndex;
        value = aValue;
    }

}
