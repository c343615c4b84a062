/*
 * Carries an on/off visibility flag, read from the lead byte 'V' (visible) or 'v' (hidden). On
 * detach it copies the flag into the draw state, where DrawLineOpCode.detach checks it before
 * painting.
 */
package bellano.dwf;

public class SetVisibilityOpCode extends OpCode {
    
    private boolean visible;

    
    /**
     * The flag defaults to false, so this form starts hidden until readFrom sets it.
     */
    public SetVisibilityOpCode() {
    }
    
    public SetVisibilityOpCode(boolean visible) {
        this.visible = visible;
    }
    
    public final boolean isVisible() {
        return visible;
    }
    
    //######################################
    //  O p C o d e   I n t e r f a c e
    //######################################
    
    public final void readFrom(DwfReader reader) throws OpCodeException {
        int opCode = reader.readByte();
        switch (opCode) {
            case 'v' :
                visible = false;
                break;
            case 'V' :
                visible = true;
                break;
            default :
                throw new OpCodeException("SetVisibilityOpCode : unexpected token '" + (char) opCode + "'");
        }
    }
    
    /**
     * compressionMode is ignored: both modes write a tab and the single flag letter.
     */
    public final void writeTo(TokenWriter writer, int compressionMode) throws OpCodeException {
            
        writer.writeTab();

        if (visible) {
            writer.writeByte('V');
        } else {
            writer.writeByte('v');
        }
    }
    
    public final void detach(DrawState drawState) {
        drawState.visible = visible;
    }
    
    public final String toString() {
        return "SetVisibilityOpCode : "
            + "[Turned on = " + visible + " ]";
    }
    
    public static int[] getOpCodes() {
        return new int[] { 'V', 'v' };
    }
}
