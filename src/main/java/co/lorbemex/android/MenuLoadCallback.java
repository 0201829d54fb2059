package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Channels;
import co.lorbemex.android.clean.entity.psa.PreSessionSmartActionSetting;

public class MenuLoadCallback extends SimpleResultCallback {
  public final EmailPresenter owner;

  public MenuLoadCallback(EmailPresenter owner) {
    super();
    this.owner = owner;
  }

  /**
   * value must be a GetSelectedMenu.MenuResponse. menu is set before menuId, which reads from it.
   */
  @Override
  public void onSuccess(Object value) {
    GetSelectedMenu.MenuResponse response = (GetSelectedMenu.MenuResponse) value;
    EmailPresenter.setChannelFetched(owner, true);

    owner.menu = response.menu;
    owner.menuId = owner.menu.id;

    Channels channels = owner.menu.getOrCreateChannels();
    // Sender info applies only with exactly one enabled channel and single-channel mode not
    // disabled.
    EmailPresenter.setHasSenderInfo(owner, channels.getEnabledChannels().size() == 1
        && !SdkConfig.current.singleChannelDisabled);

    EmailChannel emailChannel = channels.emailChannel;
    if (owner.view.isEnabled() && emailChannel != null) {
      String instructionMessage = emailChannel.instructionMessage;
      if (instructionMessage != null) {
        owner.view.showInstructionMessage(instructionMessage);
      }
    }

    owner.useCaseHandler.runWithCallback(owner.fetchMenuData,
        new FetchMenuData.RequestValues(owner.menu.id, owner.args.requestKey),
        new MenuDataCallback(owner));
    PreSessionSmartActionSetting preSessionSmartActionSetting = owner.menu.getSdkSetting().preSessionSmartAction;
    // Without a pre-session smart action setting, the enhanced flag keeps its earlier value.
    if (preSessionSmartActionSetting != null) {
      EmailPresenter.setEnhanced(owner,
          preSessionSmartActionSetting.isSmartActionAvailable(owner.menu, channels.emailChannel));
    }
  }
}
