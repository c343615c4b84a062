/*
 * Callback interface that receives DwfUrl objects through its single accept method.
 */
package bellano.drawing.visit;

import bellano.dwf.DwfUrl;

public interface Visitor {
    public void accept(DwfUrl dwfUrl);
}
