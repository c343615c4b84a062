/*
 * Wraps an int array that describes an opcode's operand layout, either given directly or built by
 * interleaving two arrays of equal length. Predefined shared instances are built from private
 * static arrays named after their contents. getLayout returns the stored array itself and
 * setLayout stores the given one without copying, so a caller that changes it changes every user
 * of that instance, including the shared static ones. A null layout is allowed and reports length
 * 0.
 */
package bellano.dwf;

/**
 * This class holds the operand layout of an opcode as an array
 * of integers.
 */
public class OpCodeFormat
{
// ----------------------------------------------------------------------------
//  Static data: predefined operand layouts
// ----------------------------------------------------------------------------

    static private final int operandLayout_4_2[]             = { 4, 2 };
    /**
     * Each array's name spells out its values in order, so a name has to change with its values.
     */
    static private final int operandLayout_1_3[]             = { 1, 3 };
    static private final int operandLayout_4_3_1_3[]         = { 4, 3, 1, 3 };
    static private final int operandLayout_2_2[]             = { 2, 2 };
    /**
     * Holds the same values as operandLayout_4_2 but is a separate array, so formatAlt_4_2 and
     * format_4_2 share no storage.
     */
    static private final int operandLayoutAlt_4_2[]          = { 4, 2 };
    static private final int operandLayout_8_2[]             = { 8, 2 };
    static private final int operandLayout_2_2_2_4[]         = { 2, 2, 2, 4 };
    static private final int operandLayout_4_2_4_4[]         = { 4, 2, 4, 4 };
    static private final int operandLayout_8_2_8_4[]         = { 8, 2, 8, 4 };
    static private final int operandLayout_4_2_8_2[]         = { 4, 2, 8, 2 };
    static private final int operandLayout_4_2_2_2_2_2[]     = { 4, 2, 2, 2, 2, 2 };
    static private final int operandLayout_8_2_2_2[]         = { 8, 2, 2, 2 };
    static private final int operandLayout_8_3_1_3_1_3[]     = { 8, 3, 1, 3, 1, 3 };
    static private final int operandLayout_8_3_1_3[]         = { 8, 3, 1, 3 };
    static private final int operandLayout_4_3_1_3_2_3_1_3[] = { 4, 3, 1, 3, 2, 3, 1, 3 };
    static private final int operandLayout_1_5[]             = { 1, 5 };

// ----------------------------------------------------------------------------
//  Public Data: Predefined Formats
// ----------------------------------------------------------------------------

    public static final OpCodeFormat formatEmpty             = new OpCodeFormat(null);
    /**
     * These are built once at class initialization and each wraps its array without copying;
     * formatEmpty, just above, wraps null, so its getLength is 0 and getLayout returns null.
     */
    public static final OpCodeFormat format_4_2              = new OpCodeFormat(operandLayout_4_2);
    public static final OpCodeFormat format_1_3              = new OpCodeFormat(operandLayout_1_3);
    public static final OpCodeFormat format_4_3_1_3          = new OpCodeFormat(operandLayout_4_3_1_3);
    public static final OpCodeFormat format_2_2              = new OpCodeFormat(operandLayout_2_2);
    public static final OpCodeFormat formatAlt_4_2           = new OpCodeFormat(operandLayoutAlt_4_2);
    public static final OpCodeFormat format_8_2              = new OpCodeFormat(operandLayout_8_2);
    public static final OpCodeFormat format_2_2_2_4          = new OpCodeFormat(operandLayout_2_2_2_4);
    public static final OpCodeFormat format_4_2_4_4          = new OpCodeFormat(operandLayout_4_2_4_4);
    public static final OpCodeFormat format_8_2_8_4          = new OpCodeFormat(operandLayout_8_2_8_4);
    public static final OpCodeFormat format_4_2_8_2          = new OpCodeFormat(operandLayout_4_2_8_2);
    public static final OpCodeFormat format_4_2_2_2_2_2      = new OpCodeFormat(operandLayout_4_2_2_2_2_2);
    public static final OpCodeFormat format_8_2_2_2          = new OpCodeFormat(operandLayout_8_2_2_2);
    public static final OpCodeFormat format_8_3_1_3_1_3      = new OpCodeFormat(operandLayout_8_3_1_3_1_3);
    public static final OpCodeFormat format_8_3_1_3          = new OpCodeFormat(operandLayout_8_3_1_3);
    public static final OpCodeFormat format_4_3_1_3_2_3_1_3  = new OpCodeFormat(operandLayout_4_3_1_3_2_3_1_3);
    public static final OpCodeFormat format_1_5              = new OpCodeFormat(operandLayout_1_5);

// ----------------------------------------------------------------------------
//  Private Data
// ----------------------------------------------------------------------------

    /**
     * The byte layout of the opcode.
     */
    private int layout[];

// ----------------------------------------------------------------------------
//  Constructors
// ----------------------------------------------------------------------------

    /**
     * Constructs a new <tt>OpCodeFormat</tt> object.
     */
    public OpCodeFormat()
    {
    }

    /**
     * Constructs a new <tt>OpCodeFormat</tt> object.
     * @param aLayout The byte layout of the opcode.
     */
    public OpCodeFormat(int[] aLayout)
    {
        setLayout(aLayout);
    }

    /**
     * Constructs a new <tt>OpCodeFormat</tt> object whose layout interleaves
     * the entries of two arrays of equal length. Otherwise the layout stays unset.
     * @param aDashLengths The dash lengths, placed at the even positions of the layout.
     * @param aGapLengths The gap lengths, placed at the odd positions of the layout.
     */
    public OpCodeFormat(int[] aDashLengths, int[] aGapLengths)
    {
        // check operands' validity
        if ((aDashLengths == null) || (aGapLengths == null))
        {
            // Either array being null leaves layout null, so getLength reports 0 and the
            // constructor does not throw.
            return;
        }

        // counts should be equal
        if (aDashLengths.length != aGapLengths.length)
        {
            // Unequal lengths are handled the same way: no layout is built and no exception
            // signals it.
            return;
        }

        // set layout
        layout = new int[2*aDashLengths.length];

        // fill layout
        for (int i = 0; i < aDashLengths.length; i++)
        {
            // Dash i goes to slot 2i and gap i to slot 2i+1, so dashes {5, 7} with gaps {2, 3}
            // give {5, 2, 7, 3}.
            layout[2*i]   = aDashLengths[i];
            layout[2*i+1] = aGapLengths[i];
        }
    }

// ----------------------------------------------------------------------------
//  Public Methods
// ----------------------------------------------------------------------------

    /**
     * Returns the length of the <tt>layout</tt> array.
     * @return The length of the <tt>layout</tt> array.
     */
    public final int getLength()
    {
        // Guards the null layout of formatEmpty, of the no-argument constructor and of a rejected
        // two-array construction.
        if (layout == null)
        {
            return 0;
        }

        return layout.length;
    }

    /**
     * Returns the <code>layout</code> array.
     * @return An array of integers specifying the byte layout of a
     * binary opcode.
     */
    public final int[] getLayout()
    {
        // May return null, so callers check for null, or for a getLength of 0, before indexing.
        return layout;
    }

    /**
     * Sets the internal layout of this object.
     * @param aLayout The byte layout of the opcode.
     */
    public final void setLayout(int[] aLayout)
    {
        layout = aLayout;
    }
}
