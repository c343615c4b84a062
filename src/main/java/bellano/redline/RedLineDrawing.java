package bellano.redline;

import bellano.dwf.DwfDocument;
import bellano.dwf.DwfReader;
import bellano.dwf.DWFRectangle;
import bellano.dwf.OpCode;
import bellano.dwf.OpCodeException;
import bellano.dwf.SetFillModeOpCode;
import bellano.dwf.SetLayerOp;
import bellano.dwf.SetLinePatternOpCode;
import bellano.dwf.SetVisibilityOpCode;
import bellano.dwf.CommentOpCode;
import bellano.dwf.TokenWriter;

import java.util.Vector;

/**	Stores redline drawing in DWF file.
**/
public class RedLineDrawing extends DwfDocument
{
	// attributes
	public		final		ShapeContainer getLayer()					{ return (this.layer); }	/// returns the layer holding the redlines of this drawing.

	// stream i/o
	/**	Loads a DWF.

	Reads the opcodes of the drawing and moves the redline opcodes into the
	redline layer.
	@param	input the input stream.
	@exception	OpCodeException thrown when there can be any type of opcode-related problem in the dwf file.
	**/
	public		final		void		readOpCodes(DwfReader input) throws OpCodeException
																{
																	// A fresh layer on each read, so shapes from earlier
																	// reads do not accumulate.
																	this.layer = new ShapeContainer();
																	super.readOpCodes(input);

																	Vector dwfOpCodes = new Vector();
																	Vector redlineOpCodes = new Vector();
																	int i;

																	// Looks for a "redline" SetLayerOp with at least six
																	// opcodes after it, followed by the marker comment,
																	// visibility, fill mode, line pattern and a _START
																	// comment. Everything from there to the end goes to
																	// the redline list. A "redline" layer that does not
																	// match this pattern stays in the drawing.
																	for (i = 0; i < this.opCodes.size(); i++)
																	{
																		SetLayerOp layer;

																		// 7 opCodes
																		if (!(this.opCodes.elementAt(i) instanceof SetLayerOp && (layer = (SetLayerOp) this.opCodes.elementAt(i)).getName().equals("redline") && (this.opCodes.size() - i) > 6))
																		{
																			dwfOpCodes.addElement(this.opCodes.elementAt(i));
																			continue;
																		}
																		else if (this.opCodes.elementAt(i + 1) instanceof CommentOpCode && ((CommentOpCode) this.opCodes.elementAt(i + 1)).getComment().indexOf("bellano.dwf.RedLineLayer") != -1 && this.opCodes.elementAt(i + 2) instanceof SetVisibilityOpCode && this.opCodes.elementAt(i + 3) instanceof SetFillModeOpCode && this.opCodes.elementAt(i + 4) instanceof SetLinePatternOpCode && this.opCodes.elementAt(i + 5) instanceof CommentOpCode && ((CommentOpCode)this.opCodes.elementAt(i + 5)).getComment().indexOf("_START") != -1)
																			for (int j = i; j < this.opCodes.size(); j++)  // add redline opcodes
																				redlineOpCodes.addElement(this.opCodes.elementAt(j));
																		else
																		{
																			dwfOpCodes.addElement(this.opCodes.elementAt(i));
																			continue;
																		}
																		break;
																	}

																	// stream the redline part
																	this.layer.load(redlineOpCodes);
																	// The opcodes are removed from the drawing only when
																	// shapes were parsed; otherwise they stay, so
																	// nothing is lost.
																	if (this.layer.getShapeCount() > 0)
																	{
																		// Removes the last entry of layers, taken as the
																		// redline layer.
																		this.layers.removeElement(this.layers.lastElement());   // drop the redline layer
																		this.opCodes = dwfOpCodes;    // set remaining opCodes to non-redline opCodes
																	}
																}
	/**	Stores DWF to stream.
	
	Stores all the contents of the drawing in DWF format into the
	specified output stream.
	@param output output stream
	**/
	public		final		void		writeOpCodes(TokenWriter output, int iFormat) throws OpCodeException
																{
																	// Redlines are written after the drawing, so
																	// readOpCodes finds them as the trailing block.
																	super.writeOpCodes(output, iFormat);

																	// An empty layer is not written: read back, its
																	// header alone would stay in the drawing as a layer.
																	if (this.layer != null && this.layer.getShapeCount() > 0)
																	{
																		Vector ops = this.layer.serialize();

																		for (int i = 0; i < ops.size(); i++)
																		{
																			((OpCode) ops.elementAt(i)).writeTo(output, iFormat);

																			// In format 0 each opcode is followed by a newline.
																			if (iFormat == 0)
																				output.writeNewline();
																		}
																	}
																}
	// document info
	/**	Obtains the extents of the drawing together with its redlines.
	*/
	public		final		DWFRectangle getExtent()
																{
																	DWFRectangle	extent = super.getExtent();
																	DWFRectangle	layer_bounds = (this.layer != null) ? this.layer.getBounds() : null;

																	return (layer_bounds != null) ? extent.union(layer_bounds) : extent;
																}
	/**
	 * Paper and plain bounds leave out the redlines.
	 */
	public		final		DWFRectangle getPaperBounds()	{ return super.getExtent(); }
	public		final		DWFRectangle getPlainBounds()	{ return super.getExtent(); }
	// data members
	protected					ShapeContainer layer;
}
