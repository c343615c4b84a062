/*
 * Visitor callbacks for DWFRectangle opcodes, plus a flush method.
 */
package bellano.dwf;

public interface OpCodeVisitor {
    
    public void visit(DWFRectangle rectOpCode);    
    public void flush();
}
