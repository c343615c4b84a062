package bellano.ui;

/**
	 * Data model for toolbar buttons.
	 *
	 */
	public class ToolbarButton {
		/** Flags: the low byte holds the state, the high byte the style. */
		private int flags=513;
		private int id;
		private int imageIndex;
		private String text;

		/**
		 * A new button keeps flags 513 (0x201): state 1, plus bit 0x200, which isEnabled reads as
		 * enabled.
		 */
		public ToolbarButton() {
		}

		public ToolbarButton(int id, int iImage, String szText) {
			this(id,iImage,szText,1);
		}

		public ToolbarButton(int id, int iImage, String szText, int nState) {
			setId(id);
			setImageIndex(iImage);
			setText(szText);
			setState(nState);
		}

		/** Default button. */
		public ToolbarButton(int nState) {
			// createDefault passes 2, a separator.
			setState(nState);
		}

		/** Gets the id of the button. */
		public final int getId() {
			return(this.id);
		}

		/** Sets the id of the button. */
		public final void setId(int id) throws IllegalArgumentException {
			if(id<0)
				throw new IllegalArgumentException("id < 0");
				else
				this.id=id;
		}

		/** Gets the image index of the button. */
		public final int getImageIndex() {
			return(this.imageIndex);
		}

		public final void setImageIndex(int iImage) throws IllegalArgumentException {
			if(iImage<0)
				throw new IllegalArgumentException("iImage < 0");
				else
				this.imageIndex=iImage;
		}

		/**
		 * Returns the state of the button (the low byte of the flags).
		 */
		public final int getState() {
			return(flags&0xff);
		}

		public final void setState(int nState) {
			// Keeps the high byte and only the low 8 bits of nState: 0x1FF stores 0xFF.
			flags&=0xff00;
			flags|=(nState&0xff);
		}

		/**
		 * Returns style information about the button (the high byte of the flags).
		 */
		public final int getStyle() {
			// Not shifted: a style byte of 2 reads back as 0x200.
			return(flags&0xff00);
		}

		public final void setStyle(int iStyle) {
			flags&=0xff;
			// Expects the style already in the high byte: 0x300 is kept, 3 is masked to 0. This
			// also overwrites the enabled and toggled bits.
			flags|=(iStyle&0xff00);
		}

		/** Gets the text of the button. */
		public final String getText() {
			return(text);
		}

		public final void setText(String szText) {
			this.text=szText;
		}

		/** Determines if the button is enabled. */
		public final boolean isEnabled() {
			return((flags&0x200)==0x200);
		}

		/** Sets the enabled state of the button. */
		public final void setEnabled(boolean state) {
			if(state)
				flags|=0x200;
			else
				flags&=~0x200;
		}

		/** Determines if the button is toggled. */
		public final boolean isToggled() {
			return((flags&0x100)==0x100);
		}

		/** Sets the toggled state of the button. */
		public final void setToggled(boolean state) {
			if(state)
				flags|=0x100;
			else
				flags&=~0x100;
		}

		/** Returns string representation of this ToolbarButton object. */
		public final String toString() {
			StringBuffer sb=new StringBuffer();
			sb.append("ToolbarButton (id = ").append(id);
			sb.append(" iImage = ").append(imageIndex);
			sb.append(" flags = ").append(Integer.toHexString(flags)).append(" )");
			return(sb.toString());
		}

		/** Creates a default button. */
		public final static ToolbarButton createDefault() {
			return(new ToolbarButton(2));
		}
	}
