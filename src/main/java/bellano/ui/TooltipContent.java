/*
 * Holds a tooltip's non-null text; equals compares the texts, so TooltipManager treats separate
 * objects with equal text as the same tooltip.
 */
package bellano.ui;

public class TooltipContent {
  protected String text;

  public TooltipContent(String contents) {
    setText(contents);
  }

  public final String getText() {
    return text;
  }

  public final void setText(String contents) {
    if (contents == null)
      throw new IllegalArgumentException("text == null");
    text = contents;
  }

  public final boolean equals(Object obj) {
    if (obj instanceof TooltipContent)
      return text.equals( ( (TooltipContent) obj).text);
    else
      return false;
  }

}
