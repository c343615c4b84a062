/*
 * Builds three lookup tables when the class loads: opcode index to class, token to class, and
 * extended opcode index to class. registerAll passes each known class to registerClass, which
 * reflectively calls its static getOpCodes, getTokens and getExtendedBinaryOpCodes and files the
 * returned keys. The create methods look up a key and instantiate the class through its public
 * no-argument constructor. They return a fresh instance on each call, or null on any failure. The
 * tables are static, so registrations made through the public methods affect every caller.
 */
package bellano.dwf;

import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * <p> This class maps opcode indices, extended opcode indices and tokens to classes that represent them. </p>
 */
public class OpCodeRegistry {

    /*
     * Static variables
     */

    /**
     * Maps opcode indices to classes.
     */
    private static Hashtable opCodeClasses = new Hashtable( 100 );

    /**
     * Maps tokens to classes.
     */
    private static Hashtable tokenClasses = new Hashtable( 100 );

    /**
     * Maps extended opcode indices to classes.
     */
    private static Hashtable extendedOpCodeClasses = new Hashtable( 100 );

    /*
     * Static methods
     */

    /**
     * Registers all opcodes that are contained in the toolkit.
     */
    static {
        // Runs once on class load, so the tables are filled before any create method can run.
        registerAll();
    }

    /**
     * Registers an opcode class for use with <i>createOpCode()</i>.
     * @param aOpIndices opcode indices to map
     * @param aClass class must be OpCode
     */
    public static void registerOpCodes( final int[] aOpIndices, final Class aClass ) {
        if ( aOpIndices != null ) {
            for ( int i = 0; i < aOpIndices.length; ++i ) {
                // An index already present keeps its first class, and later registrations for it
                // are ignored, so registration order settles conflicts. A null array registers
                // nothing.
                if ( !opCodeClasses.containsKey( new Integer( aOpIndices[i] ) ) ) {
                    opCodeClasses.put( new Integer( aOpIndices[i] ), aClass );
                }
            }
        }
    }

    /**
     * Registers an opcode class for use with <i>createOpCodeByToken()</i>.
     * @param aOpTokens tokens to map
     * @param aClass class must be OpCode
     */
    public static void registerTokens( final String[] aOpTokens, final Class aClass ) {
        if ( aOpTokens != null ) {
            for ( int i = 0; i < aOpTokens.length; ++i ) {
                // The same first-wins rule applies to tokens, which are matched exactly, case
                // included.
                if ( !tokenClasses.containsKey( aOpTokens[i] ) ) {
                    tokenClasses.put( aOpTokens[i], aClass );
                }
            }
        }
    }

    /**
     * Registers an opcode class for use with <i>createExtendedOpCode()</i>.
     * @param aExtOpIndices extended opcode indices to map
     * @param aClass class must be OpCode
     */
    public static void registerExtendedOpCodes( final int[] aExtOpIndices, final Class aClass ) {
        if ( aExtOpIndices != null ) {
            for ( int i = 0; i < aExtOpIndices.length; ++i ) {
                // Extended indices have their own table, so one number may map to different
                // classes here and in the plain table.
                if ( !extendedOpCodeClasses.containsKey( new Integer( aExtOpIndices[i] ) ) ) {
                    extendedOpCodeClasses.put( new Integer( aExtOpIndices[i] ), aClass );
                }
            }
        }
    }

    /**
     * Creates an opcode instance with a registered class.
     * @param aOpIndex opcode index
     * @return null if there is no suitable class to be found
     */
    public static OpCode createOpCode( final int aOpIndex ) {
        try {
            // For an unknown index, get returns null and the newInstance call throws. That
            // exception and any instantiation failure are caught and reported as null.
            return (OpCode)( (Class)opCodeClasses.get( new Integer( aOpIndex ) ) ).newInstance();
        } catch ( final Exception e ) {
            return null;
        }
    }

    /**
     * Creates an opcode instance with a registered class.
     * @param aOpToken opcode token
     * @return null if there is no suitable class to be found
     */
    public static OpCode createOpCodeByToken( final String aOpToken ) {
        try {
            // Same null-on-failure behavior, keyed by the exact token text.
            return (OpCode)( (Class)tokenClasses.get( aOpToken ) ).newInstance();
        } catch ( final Exception e ) {
            return null;
        }
    }

    /**
     * Creates an extended opcode instance with a registered class.
     * @param aExtOpIndex extended opcode index
     * @return null if there is no suitable class to be found
     */
    public static OpCode createExtendedOpCode( final int aExtOpIndex ) {
        try {
            // Same null-on-failure behavior for extended indices.
            return (OpCode)( (Class)extendedOpCodeClasses.get( new Integer( aExtOpIndex ) ) ).newInstance();
        } catch ( final Exception e ) {
            return null;
        }
    }

    /*
     * Private static methods
     */

    private static void registerAll() {

        // opcode classes

        registerClass( new CommentOpCode().getClass() );
        // Each class is taken from an instance built just for this, so every listed class is
        // constructed once during registration. Because the first registration of a key wins, a
        // class earlier in this list takes precedence over a later one claiming the same index or
        // token.
        registerClass( new DefineCompressedDataOpCode().getClass() );
        registerClass( new DefineDrawingAuthorOpCode().getClass() );
        registerClass( new DrawingBackgroundOpCode().getClass() );
        registerClass( new DefineDrawingBoundsOpCode().getClass() );
        registerClass( new DefineDrawingCreationTimeOpCode().getClass() );
        registerClass( new DefineDrawingCreatorOpCode().getClass() );
        registerClass( new DrawingDescriptionOpCode().getClass() );
        registerClass( new DefineDrawingInformationBlockOpCode().getClass() );
        registerClass( new DrawingModificationTimeOp().getClass() );
        registerClass( new DrawingUnitsOpCode().getClass() );
        registerClass( new DefineInitialViewOpCode().getClass() );
        registerClass( new DefineMarkerGlyphOpCode().getClass() );
        registerClass( new DefineNamedViewOpCode().getClass() );
        registerClass( new DefinePlotInfoOpCode().getClass() );
        registerClass( new SourceCreatedOpCode().getClass() );
        registerClass( new DefineSourceDrawingFilenameOpCode().getClass() );
        registerClass( new DefineSourceDrawingModificationTimeOpCode().getClass() );
        registerClass( new DrawCircleOpCode().getClass() );
        registerClass( new ContourSetOpCode().getClass() );
        registerClass( new EllipseOpCode().getClass() );
        registerClass( new GouraudPolytriangleOp().getClass() );
        registerClass( new DrawImageOpCode().getClass() );
        registerClass( new DrawLineOpCode().getClass() );
        registerClass( new DrawPolyBezierCurveOpCode().getClass() );
        registerClass( new PolylineOpCode().getClass() );
        registerClass( new PolyMarkerOpCode().getClass() );
        registerClass( new DrawPolytriangleOpCode().getClass() );
        registerClass( new DrawTextOpCode().getClass() );
        registerClass( new TexturedPolytriangleOpCode().getClass() );
        registerClass( new EmbedSourceFileOpCode().getClass() );
        registerClass( new SetCodePageOpCode().getClass() );
        registerClass( new SetColorOpCode().getClass() );
        registerClass( new SetColorMapOpCode().getClass() );
        registerClass( new SetCurrentPointOpCode().getClass() );
        registerClass( new SetFillModeOpCode().getClass() );
        registerClass( new SetFontOpCode().getClass() );
        registerClass( new SetLayerOp().getClass() );
        registerClass( new SetLinePatternOpCode().getClass() );
        registerClass( new SetLineStyleOpCode().getClass() );
        registerClass( new SetLineWeightOpCode().getClass() );
        registerClass( new SetMarkerGlyphOpCode().getClass() );
        registerClass( new SetMarkerSizeOpCode().getClass() );
        registerClass( new SetProjectionOpCode().getClass() );
        registerClass( new SetURLLinkOp().getClass() );
        registerClass( new ViewportOpCode().getClass() );
        registerClass( new SetVisibilityOpCode().getClass() );
        // EndOfDwfOpCode's token "EndOfDWF" is registered through the same reflective path.
        registerClass( new EndOfDwfOpCode().getClass() );
    }

    /**
     * Registers a class through its static getOpCodes, getTokens and getExtendedBinaryOpCodes methods.
     * @param aOpCodeClass class must be OpCode
     */
    private static void registerClass( final Class aOpCodeClass ) {
        try {
            // All three methods are looked up before anything is registered, so a class missing
            // any of them registers nothing at all. The methods are static, hence the null
            // receiver passed to invoke.
            final Method m1 = aOpCodeClass.getMethod( "getOpCodes", null );
            final Method m2 = aOpCodeClass.getMethod( "getTokens", null );
            final Method m3 = aOpCodeClass.getMethod( "getExtendedBinaryOpCodes", null );
            // Any failure, including a return value of the wrong type, lands in the silent catch.
            // If the token or extended step fails, the opcode indices already filed stay
            // registered.
            registerOpCodes( (int[])m1.invoke( null, null ), aOpCodeClass );
            registerTokens( (String[])m2.invoke( null, null ), aOpCodeClass );
            registerExtendedOpCodes( (int[])m3.invoke( null, null ), aOpCodeClass );
        } catch ( final Exception e ) {
            // silence
        }
    }

}
