package bellano.ui;

import java.awt.Color;
import java.awt.SystemColor;

/**
	 * 
	 * System theme colors entity. 
	 *
	 */
	public class Theme {
		/** System color. */
	    public Color activeCaption=SystemColor.activeCaption;
		/** System color. */
		public Color activeCaptionText=SystemColor.activeCaptionText;
		/** System color. */
		public Color activeCaptionBorder=SystemColor.activeCaptionText;
		/** System color. */
		public Color control=SystemColor.control;
	    /** System color. */
		public Color controlDark=SystemColor.controlDkShadow;
		/** System color. */
		public Color controlHighlight=SystemColor.controlHighlight;
		/** System color. */
		public Color controlLight=SystemColor.controlLtHighlight;
	    /** System color. */
		public Color controlShadow=SystemColor.controlShadow;
		/** System color. */
		public Color controlText=SystemColor.controlText;
		/** System color. */
		public Color desktop=SystemColor.desktop;
		/** System color. */
		public Color inactiveCaption=SystemColor.inactiveCaption;
		/** System color. */
		public Color inactiveCaptionBorder=SystemColor.inactiveCaptionBorder;
		/** System color. */
		public Color inactiveCaptionText=SystemColor.inactiveCaptionText;
		/** System color. */
		public Color info=SystemColor.info;
		/** System color. */
		public Color infoText=SystemColor.infoText;
		/** System color. */
		public Color menu=SystemColor.menu;
		/** System color. */
		public Color menuText=SystemColor.menuText;
		/** System color. */
		public Color scrollbar=SystemColor.scrollbar;
		/** System color. */
		public Color text=SystemColor.text;
		/** System color. */
		public Color textHighlight=SystemColor.textHighlight;
		/** System color. */
		public Color textHighlightText=SystemColor.textHighlightText;
		/** System color. */
		public Color textInactiveText=SystemColor.textInactiveText;
		/** System color. */
		public Color textText=SystemColor.textText;
		/** System color. */
		public Color window=SystemColor.window;
		/** System color. */
		public Color windowBorder=SystemColor.windowBorder;
		/** System color. */
		public Color windowText=SystemColor.windowText;

		/** Accent color, used for hovered item titles. */
		public Color blue=Color.blue;

		/**
		 * The Default instance represents the system colors for the AWT.
		 */
		public static final Theme DEFAULT=new Theme();

		/** Determines if two colors have equal rgb values. */
		public final static boolean sameRgb(Color color1,Color color2) {
			// Compares red, green and blue only, so alpha is ignored: (255,0,0,128) matches
			// (255,0,0,255). Two nulls match; one null does not.
			if(color1!=null&&color2!=null) {
				if(color1.getRed()!=color2.getRed()||color1.getGreen()!=color2.getGreen()||color1.getBlue()!=color2.getBlue())
					return(false);
			} else {
				if(color1!=color2)
					return(false);
			}
			return(true);
		}

		/**
		 * Returns true if the System Theme colors are the same as the ones in the specified Theme colors.
		 */
		public final boolean equals(Object o) {
			// Unlike sameRgb, Color.equals also compares alpha, so colours differing only in
			// transparency make themes unequal. Every field of this theme must be non-null; a null
			// field in o only yields false.
			if(o!=null&&o instanceof Theme) {
				Theme style=(Theme)o;
				// All 27 fields are compared, including activeCaptionBorder and blue; a new
				// colour field has to be added here as well.
				if(!this.activeCaption.equals(style.activeCaption)) return(false);
				if(!this.activeCaptionText.equals(style.activeCaptionText)) return(false);
				if(!this.activeCaptionBorder.equals(style.activeCaptionBorder)) return(false);
				if(!this.control.equals(style.control)) return(false);
				if(!this.controlDark.equals(style.controlDark)) return(false);
				if(!this.controlHighlight.equals(style.controlHighlight)) return(false);
				if(!this.controlLight.equals(style.controlLight)) return(false);
				if(!this.controlShadow.equals(style.controlShadow)) return(false);
				if(!this.controlText.equals(style.controlText)) return(false);
				if(!this.desktop.equals(style.desktop)) return(false);
				if(!this.inactiveCaption.equals(style.inactiveCaption)) return(false);
				if(!this.inactiveCaptionBorder.equals(style.inactiveCaptionBorder)) return(false);
				if(!this.inactiveCaptionText.equals(style.inactiveCaptionText)) return(false);
				if(!this.info.equals(style.info)) return(false);
				if(!this.infoText.equals(style.infoText)) return(false);
				if(!this.menu.equals(style.menu)) return(false);
				if(!this.menuText.equals(style.menuText)) return(false);
				if(!this.scrollbar.equals(style.scrollbar)) return(false);
				if(!this.text.equals(style.text)) return(false);
				if(!this.textHighlight.equals(style.textHighlight)) return(false);
				if(!this.textHighlightText.equals(style.textHighlightText)) return(false);
				if(!this.textInactiveText.equals(style.textInactiveText)) return(false);
				if(!this.textText.equals(style.textText)) return(false);
				if(!this.window.equals(style.window)) return(false);
				if(!this.windowBorder.equals(style.windowBorder)) return(false);
				if(!this.windowText.equals(style.windowText)) return(false);
				if(!this.blue.equals(style.blue)) return(false);
			} else
				return(false);
			return(true);
		}
	}
