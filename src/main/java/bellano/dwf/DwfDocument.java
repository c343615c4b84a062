/*
 * Holds a drawing as an ordered list of opcodes plus the layers they select, filled from a
 * DwfReader and written back through a TokenWriter. read first collects the opcodes with
 * readOpCodes, which picks each opcode's class in readOpCode. It then replays them through attach
 * on one DrawState to build the extent and the pick list of URL targets. readOpCodes and read
 * replace these lists and fields, so getExtent, getViewport and getPickList reflect a drawing only
 * after a read. write and save add back the header that reading drops.
 */
package bellano.dwf;

import bellano.h.listener.LoadListener;
import bellano.stream.ProgressInputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.DeflaterOutputStream;

/**
 * <p> A DWF drawing: its opcodes and layers, read from a stream (ASCII, binary, extended binary
 * and compressed opcodes) and saved as ASCII, binary or compressed. </p>
 */
public class DwfDocument {

    /*
     * Instance variables
     */

    /**
     * The opcodes of the drawing, compressed blocks flattened, without the header and EndOfDWF.
     */
    protected Vector opCodes = new Vector();

    /**
     * One Layer per layer number, in the order of the opcodes that first select them.
     */
    protected Vector layers = new Vector();

    /**
     * Load listeners handed to the progress callback on each load; null listeners are never added.
     */
    private Vector listeners = new Vector();

    /**
     * Union of all opcode bounds from the last read; it stays null until a bounds opcode with
     * bounds is seen, and getExtent turns null into an empty rectangle.
     */
    private DWFRectangle extent;

    /**
     * Replaced by a fresh list on every read.
     */
    private PickList pickList = new PickList();

    /*
     * Public methods
     */

    public final void addLoadListener( final LoadListener aListener ) {
        if ( aListener != null ) {
            listeners.addElement( aListener );
        }
    }

    public final Vector getLayers() {
        return layers;
    }

    /**
     * Loads the drawing from a URL, telling the load listeners; false when it can't be read.
     */
    public final boolean load( final URL aUrl ) {
        try {
            final URLConnection connection = aUrl.openConnection();
            // An unknown content length of -1 becomes 0 for the progress stream; the connection's
            // stream is buffered in 1024-byte chunks.
            final ProgressInputStream in = new ProgressInputStream( new BufferedInputStream( connection.getInputStream(), 1024 ), Math.max( connection.getContentLength(), 0 ) );
            in.addListener( new LoadCallback( listeners, aUrl ) );
            try {
                read( in );
            } finally {
                in.close();
            }
            return true;
        } catch ( final Exception e ) {
            return false;
        }
    }

    /**
     * Reads the drawing from a stream, then runs the bounds pass (extent and pick list).
     */
    public final void read( final InputStream aIn ) throws OpCodeException {
        readOpCodes( new DwfReader( aIn ) );
        // One DrawState is shared by all opcodes in file order, so whatever attach records in it
        // carries forward to the opcodes after it.
        final DrawState state = new DrawState();
        extent = null;
        pickList = new PickList();
        // Maps a link index to its PickTarget for the whole pass, so a later URL opcode naming a
        // known index adds to the same target.
        final Hashtable targets = new Hashtable();
        // Targets of the latest URL opcode; empty until one is read, so bounds before any link
        // belong to no target.
        PickTarget[] current = new PickTarget[0];
        for ( int i = 0; i < opCodes.size(); i++ ) {
            final OpCode op = (OpCode)opCodes.elementAt( i );
            op.attach( state );
            if ( op instanceof SetURLLinkOp ) {
                current = pickList.targetsOf( (SetURLLinkOp)op, targets );
            } else if ( op instanceof BoundsOpCode && ( (BoundsOpCode)op ).getBounds() != null ) {
                final DWFRectangle bounds = ( (BoundsOpCode)op ).getBounds();
                if ( extent == null ) {
                    // A copy, so growing the extent never alters the opcode's own rectangle.
                    extent = new DWFRectangle( bounds );
                } else {
                    // For example, an extent of (0,0,10,10) and bounds of (5,5,20,8) leave an
                    // extent covering both opcodes.
                    extent.unionWith( bounds );
                }
                for ( int j = 0; j < current.length; j++ ) {
                    // Each current target gets its own copy of the box.
                    current[j].getGeometry().addBox( new DWFRectangle( bounds ) );
                }
            }
        }
    }

    /**
     * Reads opcodes up to EndOfDWF or the end of the stream; the header is dropped (save writes
     * it) and compressed blocks are flattened.
     */
    public void readOpCodes( final DwfReader aReader ) throws OpCodeException {
        opCodes = new Vector();
        layers = new Vector();
        while ( true ) {
            int c;
            try {
                // White space is skipped here by hand so that end of stream shows up as -1 and
                // ends the read cleanly before readOpCode is called.
                do {
                    c = aReader.read();
                } while ( DwfReader.isWhitespace( c ) );
                if ( c == -1 ) {
                    return;
                }
                // The first non-white byte is pushed back so readOpCode sees it as its opening
                // byte.
                aReader.unread( c );
            } catch ( final IOException e ) {
                // An I/O failure becomes an OpCodeException without a message.
                throw new OpCodeException();
            }
            final OpCode op = readOpCode( aReader );
            // The header is dropped because write always emits its own, so saving a loaded drawing
            // never doubles it.
            if ( op instanceof ExtendedASCIIOpCode && ( (ExtendedASCIIOpCode)op ).isHeader() ) {
                continue;
            }
            final Vector ops = new Vector();
            // A compressed block's opcodes are spliced in as if they had been read in line, so an
            // EndOfDWF inside the block also ends reading.
            if ( op instanceof DefineCompressedDataOpCode ) {
                ops.addAll( ( (DefineCompressedDataOpCode)op ).getOpcodes() );
            } else if ( op != null ) {
                ops.addElement( op );
            }
            for ( int i = 0; i < ops.size(); i++ ) {
                // EndOfDWF is not stored; the rest of the block and any bytes after it are never
                // read.
                if ( ops.elementAt( i ) instanceof EndOfDwfOpCode ) {
                    return;
                }
                opCodes.addElement( ops.elementAt( i ) );
                // Only the first SetLayerOp for each layer number creates a Layer: numbers 3, 5, 3
                // give two layers, 3 first, and the second 3 reuses the first.
                if ( ops.elementAt( i ) instanceof SetLayerOp && layerOf( (SetLayerOp)ops.elementAt( i ) ) == null ) {
                    layers.addElement( new Layer( (SetLayerOp)ops.elementAt( i ) ) );
                }
            }
        }
    }

    /**
     * Writes the opcodes; in ASCII each is followed by a new line.
     */
    public void writeOpCodes( final TokenWriter aWriter, final int aFormat ) throws OpCodeException {
        for ( int i = 0; i < opCodes.size(); i++ ) {
            ( (OpCode)opCodes.elementAt( i ) ).writeTo( aWriter, aFormat );
            // Only format 0 separates opcodes by new lines; binary opcodes follow each other
            // directly.
            if ( aFormat == 0 ) {
                aWriter.writeNewline();
            }
        }
    }

    /**
     * Saves the drawing: format 0 ASCII, 1 binary; compressed puts everything after the header
     * into one zlib block. Returns whether it was written.
     */
    public boolean save( final String aFile, final int aFormat, final boolean aCompressed ) {
        try {
            final OutputStream out = new BufferedOutputStream( new FileOutputStream( aFile ) );
            try {
                write( out, aFormat, aCompressed );
            } finally {
                out.close();
            }
            return true;
        } catch ( final Exception e ) {
            // Any failure returns false; the file may already be created and partly written.
            return false;
        }
    }

    public final void write( final OutputStream aOut, final int aFormat, final boolean aCompressed ) throws OpCodeException, IOException {
        final TokenWriter writer = new TokenWriter( aOut );
        // The header is always written raw and outside any compression, before either kind of
        // body.
        writer.writeRaw( "(DWF V06.00)" );
        if ( aFormat == 0 ) {
            writer.writeNewline();
        }
        if ( aCompressed ) {
            final ByteArrayOutputStream data = new ByteArrayOutputStream();
            // The body is compressed into memory first, so its length is known before the block's
            // length field is written.
            final TokenWriter inner = new TokenWriter( new DeflaterOutputStream( data ) );
            writeOpCodes( inner, aFormat );
            // EndOfDWF goes inside the compressed block, where readOpCodes finds it among the
            // block's opcodes.
            new EndOfDwfOpCode().writeTo( inner, aFormat );
            // Closing the deflater finishes the compressed data, so data holds every byte before
            // its size is taken.
            inner.close();
            writer.writeByte( '{' );
            // The length counts the 2-byte index and the closing brace besides the compressed
            // bytes: 100 compressed bytes give 103.
            writer.writeInt( data.size() + 3 );
            // Written as the index that readOpCode reads after the length and passes to
            // createExtendedOpCode.
            writer.writeUnsignedShort( 17 );
            writer.writeBytes( data.toByteArray() );
            writer.writeByte( '}' );
        } else {
            writeOpCodes( writer, aFormat );
            new EndOfDwfOpCode().writeTo( writer, aFormat );
        }
        writer.flush();
    }

    /**
     * The union of the bounds of the drawing's opcodes.
     */
    public DWFRectangle getExtent() {
        // A copy each time, so callers can't alter the stored extent; with no bounds read it is an
        // empty rectangle.
        return extent != null ? new DWFRectangle( extent ) : new DWFRectangle();
    }

    /**
     * The drawing's initial view, a named one found among the named views, else its extent.
     */
    public final DWFRectangle getViewport() {
        // Initial views are tried in order: one without a name wins at once, one whose name
        // matches no named view is passed over, and with none left the extent is used.
        for ( int i = 0; i < opCodes.size(); i++ ) {
            if ( opCodes.elementAt( i ) instanceof DefineInitialViewOpCode ) {
                final DefineInitialViewOpCode view = (DefineInitialViewOpCode)opCodes.elementAt( i );
                if ( view.getViewName() == null ) {
                    return new DWFRectangle( view.getView() );
                }
                // The named view may come before or after the initial view in the list.
                for ( int j = 0; j < opCodes.size(); j++ ) {
                    if ( opCodes.elementAt( j ) instanceof DefineNamedViewOpCode && view.getViewName().equals( ( (DefineNamedViewOpCode)opCodes.elementAt( j ) ).getName() ) ) {
                        return new DWFRectangle( ( (DefineNamedViewOpCode)opCodes.elementAt( j ) ).getView() );
                    }
                }
            }
        }
        return getExtent();
    }

    public final PickList getPickList() {
        return pickList;
    }

    /**
     * The layer a layer opcode selects, by its number; null before one of that number is read.
     */
    final Layer layerOf( final SetLayerOp aOp ) {
        // A linear search by layer number; the first Layer with that number is returned.
        for ( int i = 0; i < layers.size(); i++ ) {
            if ( ( (Layer)layers.elementAt( i ) ).op.getLayer() == aOp.getLayer() ) {
                return (Layer)layers.elementAt( i );
            }
        }
        return null;
    }

    /*
     * Public static methods
     */

    /**
     * Reads one opcode after white space, chosen by its first byte: '(' and a token, '{' and an
     * extended binary index, or a binary opcode. Unknown groups are kept raw; an unknown byte is
     * skipped and gives null.
     */
    public static OpCode readOpCode( final DwfReader aReader ) throws OpCodeException {
        aReader.skipWhitespace();
        final int c = aReader.readByte();
        OpCode opCode;
        if ( DwfReader.isOpenParen( c ) ) {
            // The token is only peeked and pushed back, so the chosen opcode's readFrom reads the
            // whole group from its '(' again.
            final String token = aReader.readTextToken();
            aReader.unreadTextToken( token );
            opCode = OpCodeRegistry.createOpCodeByToken( token );
            if ( opCode == null ) {
                // Unknown tokens are kept as raw text, so they survive a save unchanged.
                opCode = new ExtendedASCIIOpCode();
            }
        } else if ( DwfReader.isOpenBrace( c ) ) {
            // Length and index are only peeked; the index is pushed back before the length, the
            // reverse of reading, so the length comes out first again.
            final long length = aReader.readInt();
            final int index = aReader.readUnsignedShort();
            aReader.unreadShort( index );
            aReader.unreadInt( length );
            opCode = OpCodeRegistry.createExtendedOpCode( index );
            if ( opCode == null ) {
                opCode = new ExtendedBinaryOpCode();
            }
        } else {
            opCode = OpCodeRegistry.createOpCode( c );
            if ( opCode == null ) {
                // An unknown binary byte is not pushed back, so it is skipped and the caller just
                // moves on.
                return null;
            }
        }
        // The opening byte is pushed back so every readFrom starts by checking it.
        aReader.unreadByte( c );
        opCode.readFrom( aReader );
        return opCode;
    }

    /*
     * Inner classes
     */

    /**
     * The URL links of the drawing, each with the boxes of the opcodes drawn under it.
     */
    public static class PickList {

        private ElementList elements = new ElementList();

        /**
         * The number of distinct targets, one per link index first seen.
         */
        private int count;

        public final int getCount() {
            return count;
        }

        public final ElementList getElementList() {
            return elements;
        }

        /**
         * The targets a URL opcode makes current; a link read again by index adds to its target.
         */
        final PickTarget[] targetsOf( final SetURLLinkOp aOp, final Hashtable aTargets ) {
            final DwfUrl[] urls = aOp.getUrls();
            // Without URLs the opcode refers to an earlier link by its id; an unknown id gives no
            // targets, so the bounds after it belong to no link.
            if ( urls == null ) {
                final Object target = aTargets.get( new Integer( aOp.getId() ) );
                return target != null ? new PickTarget[]{ (PickTarget)target } : new PickTarget[0];
            }
            final PickTarget[] result = new PickTarget[urls.length];
            for ( int i = 0; i < urls.length; i++ ) {
                result[i] = (PickTarget)aTargets.get( new Integer( urls[i].getIndex() ) );
                if ( result[i] == null ) {
                    // A new index gets a target with an empty box list, added once to the elements
                    // and counted once.
                    result[i] = new PickTarget( urls[i], new BoundingBoxList() );
                    aTargets.put( new Integer( urls[i].getIndex() ), result[i] );
                    elements.add( result[i] );
                    count++;
                }
            }
            return result;
        }
    }

}
