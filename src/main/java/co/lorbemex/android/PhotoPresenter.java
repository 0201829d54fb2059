/*
 * Drives a photo-attachment screen whose behavior depends on whether an upload repository (agent)
 * was supplied. Without one, start and each activity result show the ready state. With one, start
 * shows recording and each result adds media from the intent, adding the returned number to
 * resultCount. cancel records the canceled photo action, asks agent to remove Selected Photo media
 * and returns an enabled view to ready.
 */
package co.lorbemex.android;

import android.content.Intent;

import co.lorbemex.android.data.LocalRepository;

public class PhotoPresenter implements PhotoSourcePresenter {
  public final LocalRepository repository;
  public final RecordingView view;
  public final UploadRepository agent;
  public final ApiManager navigator;
  public int resultCount;
  public final AttachPhotosState flowState;

  public PhotoPresenter(LocalRepository repository, RecordingView view, UploadRepository agent,
                  ApiManager navigator, AttachPhotosState flowState, int resultCount) {
    this.repository = repository;
    this.view = UjetUtils.requireNonNull(view);
    this.agent = agent;
    this.resultCount = resultCount;
    this.navigator = navigator;
    this.flowState = flowState;
  }

  @Override
  public void start() {
    if (agent == null) {
      if (view.isEnabled()) view.showReady();
    } else {
      if (view.isEnabled()) view.showRecording();
    }
  }

  public void onActivityResult(Intent intent) {
    if (agent == null) {
      if (view.isEnabled()) view.showReady();
    } else {
      resultCount += agent.addFromIntent(intent, 4);
    }
  }

  public void cancel() {
    // During an ongoing agent request the canceled status is sent through navigator; otherwise it
    // is only saved. Either way the ongoing action is cleared afterwards.
    if (repository.isOngoingSmartActionAgentRequest()) {
      SmartActionNotifier.notifySmartActionStatus(navigator, repository, "photo", "canceled");
    } else {
      SmartActionNotifier.saveSmartActionStatus("photo", "canceled");
    }
    repository.clearOngoingSmartAction();
    if (agent != null) {
      agent.removeByStatusAndType(UploadMedia.MediaStatus.Selected, UploadMedia.MediaType.Photo);
    }
    if (view.isEnabled()) {
        view.showReady();
    }
  }
}
