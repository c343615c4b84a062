package bellano.reviewer;

import bellano.util.ComponentRegistry;

import java.awt.Component;

/**
 * Extends BottomPanel's setOthersEnabled to also enable or disable the component registered as
 * bellano.reviewer.InfoViewer, when one is registered.
 */
public class ViewerPanel extends BottomPanel {

	public ViewerPanel(DocumentViewer owner) {
        super(owner);
    }
	
	
	protected final void setOthersEnabled(boolean value) {
        super.setOthersEnabled(value);
        Component component = ComponentRegistry.get("bellano.reviewer.InfoViewer");
        if(component != null) component.setEnabled(value);
    }

}
