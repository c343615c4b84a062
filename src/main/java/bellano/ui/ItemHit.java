package bellano.ui;

/**
		 * Item hit holder.
		 *
		 */
		public class ItemHit {
			/** The item */
			public ListItem item;
			/** 
			 * Item parts states. 
			 * */
			public int state;

			/** Not hit. */
			public static final int NOHIT=0;
			/** The checkbox is hit. */
			public static final int CHECK_HIT=1;
			/** The label text is hit. */
			public static final int TITLE_HIT=2;

			public ItemHit(ListItem item) {
				// Stays NOHIT unless hitTest finds the point on the checkbox or title.
				this.state=NOHIT;
				this.item=item;
			}
		}
