/*
 * Static setters, each storing one injected helper into a field of the inspection foreground
 * service subclass, with no checks on the value. Several field names describe use cases while
 * their types are schedulers, uploaders, fetchers or repositories. The parameter type, not the
 * field name, shows what each field holds.
 */
package com.raltatia.service;

import com.raltatia.feature.inspection.InspectionRepository;
import com.raltatia.util.Clock;

import app.inspection.AppendPhotosAndCommentsFetcher;
import app.inspection.CreateTripInspectionUseCase;
import app.inspection.CreateInspectionUseCase;
import app.inspection.InspectionEntitiesUseCase;
import app.inspection.CreateLocalInspectionAndUploadPhotoUseCase;
import app.inspection.TripInspectionUploader;

import app.work.AppendInspectionWorkScheduler;
import app.work.PendingInspectionWorkScheduler;

public final class InspectionForegroundServiceMembersInjector {
  /**
   * The appendInspectionPhotosAndCommentsUseCase field receives an AppendInspectionWorkScheduler.
   * The TripInspectionUploader goes to appendPhotosAndCommentsUseCase below; the two field names
   * differ by one word.
   */
  public static void injectAppendInspectionPhotosAndCommentsUseCase(GetaroundInspectionForegroundService instance,
      AppendInspectionWorkScheduler appendInspectionPhotosAndCommentsUseCase) {
    instance.appendInspectionPhotosAndCommentsUseCase = appendInspectionPhotosAndCommentsUseCase;
  }

  public static void injectAppendPhotosAndCommentsUseCase(GetaroundInspectionForegroundService instance,
      TripInspectionUploader appendPhotosAndCommentsUseCase) {
    instance.appendPhotosAndCommentsUseCase = appendPhotosAndCommentsUseCase;
  }

  public static void injectClock(GetaroundInspectionForegroundService instance, Clock clock) {
    instance.clock = clock;
  }

  /**
   * CreateInspectionUseCase goes here, while CreateTripInspectionUseCase goes
   * to createOrAppendInspectionUseCase, so keep the two apart when editing.
   */
  public static void injectCreateInspectionUseCase(GetaroundInspectionForegroundService instance,
      CreateInspectionUseCase createInspectionUseCase) {
    instance.createInspectionUseCase = createInspectionUseCase;
  }

  public static void injectCreateLocalInspectionAndUploadPhotoUseCase(GetaroundInspectionForegroundService instance,
      CreateLocalInspectionAndUploadPhotoUseCase createLocalInspectionAndUploadPhotoUseCase) {
    instance.createLocalInspectionAndUploadPhotoUseCase = createLocalInspectionAndUploadPhotoUseCase;
  }

  public static void injectCreateOrAppendInspectionUseCase(GetaroundInspectionForegroundService instance,
      CreateTripInspectionUseCase createOrAppendInspectionUseCase) {
    instance.createOrAppendInspectionUseCase = createOrAppendInspectionUseCase;
  }

  /**
   * getAndUpdatePendingSubmitInspectionsUseCase takes an InspectionEntitiesUseCase, so the field
   * name alone does not name its type.
   */
  public static void injectGetAndUpdatePendingSubmitInspectionsUseCase(GetaroundInspectionForegroundService instance,
      InspectionEntitiesUseCase getAndUpdatePendingSubmitInspectionsUseCase) {
    instance.getAndUpdatePendingSubmitInspectionsUseCase = getAndUpdatePendingSubmitInspectionsUseCase;
  }

  /**
   * getInspectionPendingPhotosAndCommentsUseCase is filled with an AppendPhotosAndCommentsFetcher,
   * whose name does not match the field.
   */
  public static void injectGetInspectionPendingPhotosAndCommentsUseCase(GetaroundInspectionForegroundService instance,
      AppendPhotosAndCommentsFetcher getInspectionPendingPhotosAndCommentsUseCase) {
    instance.getInspectionPendingPhotosAndCommentsUseCase = getInspectionPendingPhotosAndCommentsUseCase;
  }

  /**
   * The reschedule field takes a PendingInspectionWorkScheduler, a different scheduler type from
   * the append one set above.
   */
  public static void injectReschedulePendingInspectionsUseCase(GetaroundInspectionForegroundService instance,
      PendingInspectionWorkScheduler reschedulePendingInspectionsUseCase) {
    instance.reschedulePendingInspectionsUseCase = reschedulePendingInspectionsUseCase;
  }

  /**
   * tripInspectionManager holds an InspectionRepository from com.raltatia.feature.inspection, not
   * from the app.inspection package that supplies the use cases.
   */
  public static void injectTripInspectionManager(GetaroundInspectionForegroundService instance,
      InspectionRepository tripInspectionManager) {
    instance.tripInspectionManager = tripInspectionManager;
  }
}
