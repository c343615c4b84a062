/*
 * Pairs a SetLayerOp with a changeable visibility flag; the layer's name is always read from the
 * opcode, so it cannot drift from what the file holds.
 */
package bellano.dwf;

/**
 * <p> A layer of a drawing, begun by a SetLayerOp. The drawing opcodes after it are painted only
 * while it is visible. </p>
 */
public class Layer {

    /**
     * The opcode that begins the layer.
     */
    final SetLayerOp op;

    /**
     * Every layer starts visible.
     */
    private boolean visible = true;

    public Layer( final SetLayerOp aOp ) {
        op = aOp;
    }

    public final String getName() {
        return op.getName();
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible( final boolean aVisible ) {
        visible = aVisible;
    }

}
