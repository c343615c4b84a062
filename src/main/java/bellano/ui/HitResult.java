/*
 * Result of ButtonBar.hitTest2: the button under the point, null for none, and hitPart 1 for its
 * body or 2 for its arrow.
 */
package bellano.ui;

public class HitResult {
    public ToolbarButton button;
    public int hitPart = 1;

    public HitResult() {
    }

    public HitResult(ToolbarButton button0) {
        button = button0;
    }

    public HitResult(ToolbarButton button0, int hitPart0) {
        button = button0;
        hitPart = hitPart0;
    }
}
