package bellano.ui;

/**
	 * 
	 * Callback interface
	 *
	 */
	 public interface Acceptor {
			/** Accept the specified node or not */
			public boolean accept(TreeElement element);
		}
