package bellano.reviewer.model;

/**
 * Interface of an identified tree node.
 */

public interface TreeNode extends Identified {
}
