/*
 * Keeps SettingsPanel's account and password rows enabled exactly when its login checkbox is
 * checked, forwarding every checkbox change.
 */
package bellano.reviewer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class EnabledBoxListener implements ItemListener
{
  private final SettingsPanel owner;
  public final void itemStateChanged(ItemEvent ie)
  {
    owner.setFieldsEnabled(owner.loginBox.getState());
  }
  EnabledBoxListener(SettingsPanel owner)
  {
    super();
    this.owner=owner;
  }
}
