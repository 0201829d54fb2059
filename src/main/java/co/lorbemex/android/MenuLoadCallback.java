/*
 * Success handler for loading the selected menu for an email presenter. It copies the menu into
 * the presenter, sets the sender-info and smart-action flags from the menu's channels, shows the
 * email instruction text, and starts the menu-path use case with an EmailCallback.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Channels;
import co.lorbemex.android.clean.entity.psa.PreSessionSmartActionSetting;

public class MenuLoadCallback extends SimpleResultCallback {
  public final EmailPresenter owner;

  public MenuLoadCallback(EmailPresenter owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void onSuccess(Object value) {
    // The result must be a MenuResponse, otherwise the cast throws.
    GetSelectedMenu.MenuResponse response = (GetSelectedMenu.MenuResponse) value;
    owner.channelFetched = true;

    owner.menu = response.menu;
    owner.menuId = owner.menu.id;

    Channels channels = owner.menu.getOrCreateChannels();
    // True only with exactly one enabled channel and single-channel calls not disabled; with both
    // email and chat enabled it is false.
    owner.hasSenderInfo = channels.getEnabledChannels().size() == 1
        && !AppConfig.INSTANCE.disableSingleChannelCall;

    EmailChannel emailChannel = channels.getEmailChannel();
    // The instruction is shown only when the view is enabled, an email channel exists and its
    // message is non-null.
    if (owner.view.isEnabled() && emailChannel != null) {
      String instructionMessage = emailChannel.instructionMessage;
      if (instructionMessage != null) {
        owner.view.showInstructionMessage(instructionMessage);
      }
    }

    owner.useCases.runWithCallback(owner.validationRequest,
        new MenuPathUseCase.MenuPathParams(owner.menu.id, owner.config.getMenuKey()),
        new EmailCallback(owner));
    PreSessionSmartActionSetting preSessionSmartActionSetting = owner.menu.getSdkSetting().getPreSessionSmartAction();
    // With no pre-session setting, isEnhanced keeps its previous value.
    if (preSessionSmartActionSetting != null) {
      owner.isEnhanced =
          preSessionSmartActionSetting.isSmartActionAvailable(owner.menu, channels.getEmailChannel());
    }
  }
}
