/*
 * Drives the email contact form. The constructor clears the sent flag and records how many photos
 * and videos are already queued. start() launches the user, menu, language and menu-list requests
 * through the TaskRunner, with callbacks that hold this presenter. View events update the
 * emailValid and messageValid flags and the attachments in mediaQueue, and each one works out the
 * send button again through isValidToSend. showCallDetails builds the message, marks queued media
 * as uploading and sends it, then picks a result dialog from the response status.
 */
package co.lorbemex.android;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.data.LocalRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EmailPresenter implements CallView {
    public final EmailView view;
    public final TaskRunner useCases;
    public final GetSelectedMenu channelRequest;
    public final MenuPathUseCase validationRequest;
    public final GetMenus pollRequest;
    public final RequestHandler emailRequest;
    public final GetEndUserUseCase lookupRequest;
    public final EmailSendTask sendEmailRequest;
    public final EventTracker sessionInfo;
    public final LocalRepository repository;
    /**
     * Statuses whose file sizes count toward the attachment size limit shown in refreshMediaState.
     */
    public final List<UploadMedia.MediaStatus> counterStates =
            Arrays.asList(UploadMedia.MediaStatus.Selected, UploadMedia.MediaStatus.Pending);
    public final UjetContext config;
    public final UploadRepository mediaQueue;
    public final String emailAddress;
    public final String deflectionValue;

    public boolean messageValid;
    public boolean emailValid;
    public boolean hasRecipientInfo;
    public boolean menuFetched;
    public boolean channelFetched;
    public int initialPhotoCount;
    public int initialVideoCount;
    public boolean isEnhanced;
    public boolean hasSenderInfo;
    public boolean firstStart;
    public int menuId;
    public String language;
    public Menu menu;
    public String deflectionType;

    public EmailPresenter(UjetContext config,
                          EmailView view,
                          TaskRunner useCases,
                          GetSelectedMenu channelRequest,
                          MenuPathUseCase validationRequest,
                          GetMenus pollRequest,
                          RequestHandler emailRequest,
                          GetEndUserUseCase lookupRequest,
                          UploadRepository mediaQueue,
                          LocalRepository repository,
                          EmailSendTask sendEmailRequest,
                          EventTracker sessionInfo,
                          String emailAddress,
                          String deflectionValue) {
        this.config = config;
        this.view = view;
        this.useCases = useCases;
        this.channelRequest = channelRequest;
        this.validationRequest = validationRequest;
        this.pollRequest = pollRequest;
        this.emailRequest = emailRequest;
        this.lookupRequest = lookupRequest;
        this.mediaQueue = mediaQueue;
        this.repository = repository;
        this.sendEmailRequest = sendEmailRequest;
        this.sessionInfo = sessionInfo;
        this.emailAddress = emailAddress;
        this.deflectionValue = deflectionValue;

        // Every new presenter starts as not sent. The flag is set to true in showCallDetails
        // before the send result is known.
        repository.setEmailSent(false);
        // These counts are the baseline that isValidToSend compares against. Calling initLimits
        // again moves the baseline to the current queue.
        this.initLimits();
    }

    @Override
    public void start() {
        refreshMediaState();
        // Each of these two requests runs again on every start while its flag is false. Nothing in
        // this class sets either flag.
        if (!menuFetched) {
            useCases.runWithCallback(lookupRequest, new GetEndUserUseCase.GetEndUserParams(),
                    new UserInfoCallback(this));
        }

        if (!channelFetched) {
            useCases.runWithCallback(channelRequest,
                    new GetSelectedMenu.GetSelectedMenuParams(config.getMenuKey()),
                    new MenuLoadCallback(this));
        }

        // The language request and the background menu request below run on every start, with no
        // flag.
        useCases.runWithCallback(emailRequest, new RequestHandler.RequestResult(),
                new EmailLanguageCallback(this));

        useCases.runOnBackground(pollRequest, GetMenus.GetMenusFactory.create(config.getMenuKey(), 2),
                new MenuEnabledCallback(this));
    }

    public final void initLimits() {
        initialPhotoCount = mediaQueue.countByType(UploadMedia.MediaType.Photo);
        initialVideoCount = mediaQueue.countByType(UploadMedia.MediaType.Video);
    }

    @Override
    public void showProgress() {
        refreshMediaState();
        // While SmartActionStore.skipEnabled is true, media changes leave the send button as it
        // is.
        if (view.isEnabled() && !SmartActionStore.skipEnabled) {
            view.setAttachmentsVisible(false);
            view.setSendEnabled(isValidToSend());
        }
    }

    @Override
    public void showMessage(String message) {
        if (view.isEnabled()) {
            // emailValid is true only for a non-empty string matching the email pattern; see
            // hasPermission.
            emailValid = hasPermission(message);
            view.updateEmailWarning();
            view.setSendEnabled(isValidToSend());
        }
    }

    @Override
    public void clearView() {
        // Sets firstStart, so the next finishCall only dismisses the screen instead of finishing
        // the activity and opening the survey.
        firstStart = true;
        if (view.isEnabled()) {
            // When there is typed text, or enhanced mode is on, a result dialog is shown instead
            // of leaving at once.
            if (view.hasMessageText() || isEnhanced) {
                view.showResultDialog(true, false);
            } else {
                view.dismissScreen(hasSenderInfo && hasRecipientInfo);
            }
        }
    }

    @Override
    public void finishCall() {
        // The queue is cleared on both paths, so any unsent attachments are dropped.
        mediaQueue.clearAll();
        if (firstStart) {
            if (view.isEnabled()) {
                view.dismissScreen(hasSenderInfo && hasRecipientInfo);
            }
            firstStart = false;
        } else {
            if (view.isEnabled()) {
                view.stopChatService();
                view.finish();
            }

            // Unlike the calls above, the survey screen opens without checking view.isEnabled().
            if (repository.getRateRepository().isRatePossible()) {
                view.openCsatScreen();
            }
        }
    }

    @Override
    public void setCallState(int state) {
        // The int state is used as the id of the media item to remove, boxed as an Integer.
        mediaQueue.removeById(Integer.valueOf(state));

        refreshMediaState();
        if (view.isEnabled() && !SmartActionStore.skipEnabled) {
            view.setAttachmentsVisible(true);
            view.setSendEnabled(isValidToSend());
        }
    }

    @Override
    public void showError() {
        if (view.isEnabled()) {
            if (view.hasMessageText() || isEnhanced) {
                view.showResultDialog(true, false);
            } else {
                // With no typed text and enhanced mode off, finishCall decides between dismissing
                // and finishing.
                finishCall();
            }
        }
    }

    @Override
    public void showRetry() {
        if (view.isEnabled()) {
            view.openMediaSourceDialog();
        }
    }

    @Override
    public void showLoading() {
        mediaQueue.clearAll();
    }

    @Override
    public void hideLoading() {
        if (view.isEnabled()) {
            view.setSendEnabled(isValidToSend());
            view.updateMessageLayout();
        }
    }

    @Override
    public void showCallDetails(Context context, String address, String message, String toAddress) {
        Logger.verbose("Email Send Button Clicked");
        if (!view.isEnabled()) {
            return;
        }

        // Verification is read from the smart action cache at the moment of sending.
        boolean verified = SmartActionsFactory.INSTANCE.getAction(VerificationCache.class).verified;

        // Example: in enhanced mode "Hi" becomes "Hi<br/> <br/> ------- <br/>" followed by the
        // verified or unverified string.
        if (isEnhanced) {
            message += "<br/> <br/> ------- <br/>";
            if (verified) {
                message += context.getString(R.string.ujet_psa_email_message_verified);
            } else {
                message += context.getString(R.string.ujet_psa_email_message_unverified);
            }
        }

        view.showSendProgress();

        // menu must be set before sending, because its name goes into the event. The last argument
        // is true when any media is selected or pending.
        view.notifyEmailSubmitted(EventPayloads.createMenuEvent(UjetEventType.EmailSubmitted,
                new ChatEventUser(String.valueOf(menuId), menu.name,
                        deflectionType, config.getMenuKey()),
                getCurrentStep() > 0));
        repository.setEmailSent(true);

        // Selected items come before pending ones. The same list is marked Uploading and then sent
        // as an array.
        List<UploadMedia> selectedMedia = getSelectedMedia();
        mediaQueue.setStatus(selectedMedia, UploadMedia.MediaStatus.Uploading);

        useCases.runWithCallback(sendEmailRequest, new EmailSendTask.EmailParams(address, message,
                toAddress, String.valueOf(menuId), language,
                selectedMedia.toArray(new UploadMedia[0])), new UseCase.TaskListener() {
            @Override
            public void onSuccess(Object o) {
                EmailSendTask.EmailResult result = (EmailSendTask.EmailResult) o;
                // if status is delivered, show delivered message
                // if an address is set, track the sent email
                // if status is not delivered, show error message.
                if (view.isEnabled()) {
                    view.hideSendProgress();
                    String status = result.getResponse().status;
                    MessageStatus responseStatus = null;
                    // A null or unmatched status leaves responseStatus null, which leads to the
                    // failure dialog.
                    for (MessageStatus messageStatus : MessageStatus.values()) {
                        if (messageStatus.value.equals(status)) {
                            responseStatus = messageStatus;
                            break;
                        }
                    }
                    if (responseStatus == MessageStatus.DELIVERED) {
                        // The email_sent event is tracked only when an address was given at
                        // construction time. Its fields come from the tracker's current language,
                        // menu and enhancement setting.
                        if (!TextUtils.isEmpty(emailAddress)) {
                            EventTracker tracker = sessionInfo;
                            CallEvent event = new CallEvent();
                            event.eventName = "email_sent";
                            CallEvent.Payload eventData = event.eventData;
                            eventData.language = tracker.language;
                            eventData.menuId = tracker.menuId;
                            eventData.toEmail = emailAddress;
                            eventData.isEmailEnhancementEnabled = tracker.emailEnhancementEnabled;
                            if (!TextUtils.isEmpty(deflectionValue)) {
                                event.eventData.deflectionType = CallEvent.normalizeDeflectionMode(deflectionValue);
                            }
                            AnalyticsBatch batch = AnalyticsBatch.create(new CallEvent[]{event});
                            DeflectionEventTask.DeflectionEventInput params = new DeflectionEventTask.DeflectionEventInput(batch);
                            // Dispatched at once when online. Otherwise PendingCallbackTask gets
                            // the event after a 1000 ms delay.
                            if (tracker.online) {
                                tracker.dispatch(params);
                            } else {
                                UjetUtils.runDelayed(new PendingCallbackTask(tracker, params), 1000L);
                            }
                        }
                        view.showResultDialog(false, true);
                    } else {
                        view.showResultDialog(false, false);
                    }
                }
            }

            @Override
            public void onError() {
                if (view.isEnabled()) {
                    view.hideSendProgress();
                    view.showResultDialog(false, false);
                }
            }
        });
    }

    @Override
    public void showTitle(String title) {
        if (view.isEnabled()) {
            // Example: 9000 characters is valid and shows the limit warning, since it is above
            // 8750. 10001 characters is invalid and shows 10001 of 10000. Null or empty input is
            // invalid and hides the warning.
            messageValid = !TextUtils.isEmpty(title) && title.length() <= 10000;

            // warn once the message passes 87.5% of the 10000 character limit
            if (!TextUtils.isEmpty(title)
                    && title.length() > 8750.0F) {
                view.showMessageLimit(title.length(), 10000);
            } else {
                view.hideMaxLengthWarning();
            }
            view.setSendEnabled(isValidToSend());
        }
    }

    public final void refreshMediaState() {
        if (view.isEnabled()) {
            // getCurrentStep is the count of selected and pending items, so with none queued the
            // add control is always shown.
            if (getCurrentStep() > 0) {
                List<UploadMedia.MediaStatus> statuses =
                        Arrays.asList(UploadMedia.MediaStatus.Selected, UploadMedia.MediaStatus.Pending);
                mediaQueue.loadUploads();
                // at most 5 media items can be attached
                boolean isFull = mediaQueue.filterByStatuses(statuses).size()
                        >= 5;
                Logger.debug("is full : %s", isFull);
                if (isFull) {
                    view.setAttachmentAddVisible(false);
                } else {
                    List<UploadMedia.MediaStatus> selected =
                            Collections.singletonList(UploadMedia.MediaStatus.Selected);
                    // This second load and count only feed the debug log.
                    mediaQueue.loadUploads();
                    Logger.debug("media number : %d",
                            mediaQueue.filterByStatuses(selected).size());
                    view.setAttachmentAddVisible(true);
                }
            } else {
                view.setAttachmentAddVisible(true);
            }
        }
        if (view.isEnabled()) {
            // total attachment size limit of 18000000 bytes
            view.updateAttachmentInfo(
                    FileUtil.toMegabytes(
                            18000000L - mediaQueue.getTotalSize(counterStates))
                            .doubleValue(),
                    FileUtil.toMegabytes(
                            mediaQueue.getTotalSize(counterStates)).doubleValue(),
                    getCurrentStep());
            view.refreshAttachments();
        }
    }

    public final List<UploadMedia> getSelectedMedia() {
        List<UploadMedia> selectedMedia = new ArrayList<>();
        // Selected items come first, then pending ones. getMenuItem positions depend on this
        // order.
        selectedMedia.addAll(mediaQueue.filterByStatus(UploadMedia.MediaStatus.Selected));
        selectedMedia.addAll(mediaQueue.filterByStatus(UploadMedia.MediaStatus.Pending));
        return selectedMedia;
    }

    @Override
    public boolean hasPermission(String address) {
        // Null and empty input return false before the pattern is tried.
        return !TextUtils.isEmpty(address) && Patterns.EMAIL_ADDRESS.matcher(address).matches();
    }

    @Override
    public int getCurrentStep() {
        return getSelectedMedia().size();
    }

    public final boolean isValidToSend() {
        // media that was already attached may not be removed,
        // and both email and message must be valid
        if (!SmartActionStore.skipEnabled) {
            // Unless skipEnabled is set, the photo and video counts may not drop below the
            // baseline. Example: a baseline of 2 photos with one removed gives 1 < 2, so sending
            // stays disabled.
            int photoCount = mediaQueue.countByType(UploadMedia.MediaType.Photo);
            int videoCount = mediaQueue.countByType(UploadMedia.MediaType.Video);
            if (!(photoCount >= initialPhotoCount && videoCount >= initialVideoCount)) {
                return false;
            }
        }

        // True only when both emailValid and messageValid are true.
        return !(!emailValid || !messageValid);
    }

    @Override
    public UploadMedia getMenuItem(int position) {
        // The list is rebuilt on each call. An out-of-range position throws
        // IndexOutOfBoundsException.
        return getSelectedMedia().get(position);
    }
}
