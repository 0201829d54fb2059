/*
 * Runs an Android foreground service that takes trip and car inspection uploads as Intents and
 * hands them to one InspectionUploader. Callers build the Intents with the companion factory
 * functions, which store the trip or car, inspection context, report, comments and photos under
 * class-scoped extra keys and set an action string. onCreate builds the uploader from the injected
 * use cases and two photo processors. onStartCommand reads the extras, enters the foreground with
 * a notification and routes by action to an uploader method. When input is missing or unusable,
 * stopIfIdle ends the service only if the uploader reports no pending jobs, and onDestroy clears
 * the uploader.
 */
package com.raltatia.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.raltatia.activity.BaseActivity
import com.raltatia.activity.account.PhotoProcessor
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.InspectionComment
import com.raltatia.api_getaround.model.InspectionReport
import com.raltatia.api_getaround.model.Trip
import com.raltatia.core.database.entity.inspection.GAInspectionCommentEntity
import com.raltatia.core.database.entity.inspection.GAInspectionEntity
import com.raltatia.core.database.entity.inspection.GAInspectionEntityContextType
import com.raltatia.core.database.entity.inspection.GAInspectionPhotoEntity
import com.raltatia.feature.inspection.InspectionContext
import com.raltatia.feature.inspection.InspectionRepository
import com.raltatia.feature.inspection.model.InspectionModel
import com.raltatia.util.Clock
import app.common.PendingIntentCompat
import app.ext.putParcelableExtra
import app.inspection.AppendPhotosAndCommentsFetcher
import app.inspection.CreateTripInspectionUseCase
import app.inspection.CreateInspectionUseCase
import app.inspection.InspectionEntitiesUseCase
import app.inspection.CreateLocalInspectionAndUploadPhotoUseCase
import app.inspection.TripInspectionUploader
import javax.inject.Inject
import app.work.AppendInspectionWorkScheduler
import app.work.PendingInspectionWorkScheduler

/**
 * Every injected field below is read only once, in onCreate, where it is passed to the
 * InspectionUploader constructor.
 */
class GetaroundInspectionForegroundService : HiltInspectionForegroundService() {

    /**
     * These fields are read after super.onCreate() in onCreate, so they must be set by then;
     * reading a lateinit field before it is set throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var createLocalInspectionAndUploadPhotoUseCase: CreateLocalInspectionAndUploadPhotoUseCase

    @Inject
    lateinit var createInspectionUseCase: CreateInspectionUseCase

    @Inject
    lateinit var getInspectionPendingPhotosAndCommentsUseCase: AppendPhotosAndCommentsFetcher

    @Inject
    lateinit var getAndUpdatePendingSubmitInspectionsUseCase: InspectionEntitiesUseCase

    @Inject
    lateinit var reschedulePendingInspectionsUseCase: PendingInspectionWorkScheduler

    @Inject
    lateinit var appendInspectionPhotosAndCommentsUseCase: AppendInspectionWorkScheduler

    @Inject
    lateinit var createOrAppendInspectionUseCase: CreateTripInspectionUseCase

    @Inject
    lateinit var appendPhotosAndCommentsUseCase: TripInspectionUploader

    @Inject
    lateinit var tripInspectionManager: InspectionRepository

    @Inject
    lateinit var clock: Clock

    /**
     * Callback handed to the uploader; this service implements it with stopSelf, so the uploader
     * can end the service without going through stopIfIdle.
     */
    interface StopListener {
        fun onStopRequested()
    }

    /**
     * Assigned in onCreate and used in onStartCommand to register the notification channel.
     */
    private lateinit var notificationManager: NotificationManager
    /**
     * Null before onCreate and after onDestroy; every use goes through ?., so requests handled
     * outside that window reach no uploader.
     */
    private var uploader: InspectionUploader? = null

    /**
     * Routes a parcelled model to the matching uploader call only when its trip or car has an id;
     * a null id makes let yield null, so the elvis branch runs stopIfIdle instead.
     */
    private fun handleInspectionModel(model: InspectionModel) {
        when (model) {
            is InspectionModel.TripInspection -> {
                model.trip.id?.let {
                    uploader?.submitTripInspectionJob(model.trip, model.inspectionContext)
                } ?: stopIfIdle()
            }
            is InspectionModel.CarInspection -> {
                model.car.id?.let {
                    uploader?.submitCarInspection(model.car, model.inspectionContext)
                } ?: stopIfIdle()
            }
        }
    }

    /**
     * Stops only when an uploader exists and reports no pending jobs, so one bad request cannot
     * end uploads that are still running; with a null uploader nothing happens.
     */
    private fun stopIfIdle() {
        if (uploader?.hasNoPendingJobs() == true) {
            stopSelf()
        }
    }

    /**
     * Builds the ongoing notification shown while the service is in the foreground; on Android O
     * and later the builder is bound to CHANNEL_ID, which onStartCommand registers first.
     */
    private fun buildForegroundNotification(): Notification {
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(
                this,
                CHANNEL_ID
            )
        } else {
            NotificationCompat.Builder(this)
        }
        val remoteIntent = Intent(this, BaseActivity::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, and the flags pass
        // through PendingIntentCompat.addImmutableFlag; tapping the notification opens
        // BaseActivity.
        val pendingIntent = PendingIntent
            .getActivity(
                this,
                0,
                remoteIntent,
                PendingIntentCompat.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
            )
        val bitmap = BitmapFactory.decodeResource(
            applicationContext.resources,
            R.drawable.ic_notification_large
        )
        return builder
            .setContentTitle(getString(R.string.getaround))
            .setContentText(getString(R.string.foreground_create_inspection))
            .setSmallIcon(R.drawable.ic_notification)
            .setLargeIcon(bitmap)
            .setColor(ContextCompat.getColor(this, R.color.getaround))
            .setContentIntent(pendingIntent)
            .build()
    }

    /**
     * Only started through Intents; binding returns no interface.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Two processors with different numeric settings; the first is passed in the slot for
        // context photos and the second in the slot for car photos.
        val contextPhotoProcessor = PhotoProcessor(applicationContext, 40, 2048)
        val carPhotoProcessor = PhotoProcessor(applicationContext, 70, 1024)

        // The parameter after the stop listener keeps its default value.
        uploader = InspectionUploader(
            contextPhotoProcessor,
            carPhotoProcessor,
            createLocalInspectionAndUploadPhotoUseCase,
            createInspectionUseCase,
            getInspectionPendingPhotosAndCommentsUseCase,
            getAndUpdatePendingSubmitInspectionsUseCase,
            reschedulePendingInspectionsUseCase,
            appendInspectionPhotosAndCommentsUseCase,
            createOrAppendInspectionUseCase,
            appendPhotosAndCommentsUseCase,
            object : StopListener {
                override fun onStopRequested() {
                    stopSelf()
                }
            },
            tripInspectionManager = tripInspectionManager,
            clock = clock,
        )
    }

    /**
     * The uploader is cleared and dropped before super.onDestroy(), so later calls through
     * uploader?. do nothing.
     */
    override fun onDestroy() {
        uploader?.clearAll()
        uploader = null
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // An Intent with no extras cannot describe any upload, so the method returns before
        // startForeground is called.
        val params = intent?.extras ?: run {
            stopIfIdle()
            return START_NOT_STICKY
        }

        // Runs on every start; creating a channel with an existing ID does not add a second
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                getString(R.string.getaround),
                NotificationManager.IMPORTANCE_LOW
            )
            notificationManager.createNotificationChannel(channel)
        }

        // Entered before dispatch on every start that has extras; reusing the same notification ID
        // replaces the existing notification instead of adding one.
        startForeground(101, buildForegroundNotification())

        val inspectionModel = params.getParcelable<InspectionModel>(EXTRA_INSPECTION_MODEL_KEY)

        val trip = params.getParcelable<Trip>(EXTRA_TRIP_KEY)
        val car = params.getParcelable<Car>(EXTRA_CAR_KEY)
        // Intents from createTripInspectionIntent carry only the model, so their context is taken
        // from inspectionModel when the separate extra is absent.
        val inspectionContext = params.getParcelable<InspectionContext>(
            EXTRA_INSPECTION_CONTEXT_KEY
        ) ?: inspectionModel?.inspectionContext

        val report = params.getParcelable<InspectionReport>(EXTRA_INSPECTION_REPORT_KEY)
        val comments = params.getParcelableArrayList<GAInspectionCommentEntity>(
            EXTRA_INSPECTION_COMMENT_KEY
        )
        // Absent photos stay null; present ones are copied into a read-only List before being
        // handed on.
        val photos = params.getParcelableArrayList<GAInspectionPhotoEntity>(
            EXTRA_INSPECTION_PHOTOS_KEY
        )?.toList()

        // A context is required for every action because each branch reads its typeName or passes
        // it to the uploader; without one the request is dropped via stopIfIdle. Actions with no
        // branch below also fall through to stopIfIdle.
        if (inspectionContext == null) {
            stopIfIdle()
        } else when (intent?.action) {
            ACTION_UPLOAD_TRIP_PHOTO -> {
                // Example: a trip with id present but a null report makes the inner if yield null,
                // so the elvis runs stopIfIdle; a null trip or id reaches the same place. Unlike
                // the next two branches, the entity is passed without copy(submitted = true).
                trip?.id?.let { tripId ->
                    if (report != null && trip != null) {
                        val inspectionEntity = GAInspectionEntity(
                            contextId = tripId,
                            typeId = GAInspectionEntityContextType.TRIP_INSPECTION.type,
                            inspectionContext = inspectionContext.typeName,
                            report = report
                        )
                        uploader?.submitTripInspectionPhotos(
                            trip,
                            inspectionEntity,
                            comments,
                            photos
                        )
                    } else null
                }
                    ?: stopIfIdle()
            }
            ACTION_CREATE_AND_UPLOAD_INSPECTION -> {
                val tripId = trip?.id
                // All three values must be present; tripId is taken into a local first so the
                // entity gets a non-null contextId.
                if (report != null && trip != null && tripId != null) {
                    val inspectionEntity =
                        GAInspectionEntity(
                            contextId = tripId,
                            typeId = GAInspectionEntityContextType.TRIP_INSPECTION.type,
                            inspectionContext = inspectionContext.typeName,
                            report = report,
                        )
                    // The entity is sent with submitted set to true through copy, leaving the
                    // other fields as built above.
                    uploader?.submitTripInspection(
                        trip,
                        inspectionEntity.copy(submitted = true),
                        comments,
                        photos
                    )
                } else stopIfIdle()
            }
            ACTION_UPLOAD_CAR_PHOTO -> {
                // Same pattern as the trip photo branch but keyed on the car id and typed
                // CAR_INSPECTION; any missing car, id or report ends in stopIfIdle.
                car?.id?.let { carId ->
                    if (report != null && car != null) {
                        val inspectionEntity =
                            GAInspectionEntity(
                                contextId = carId,
                                typeId = GAInspectionEntityContextType.CAR_INSPECTION.type,
                                inspectionContext = inspectionContext.typeName,
                                report = report,
                            )
                        uploader?.submitCarInspectionPhotos(
                            car,
                            inspectionEntity.copy(submitted = true),
                            comments,
                            photos
                        )
                    } else null
                }
                    ?: stopIfIdle()
            }
            // Reached from createTripInspectionIntent; a missing model stops the service when
            // idle, otherwise handleInspectionModel decides between trip and car.
            ACTION_CREATE_INSPECTION -> {
                inspectionModel?.let { handleInspectionModel(it) }
                    ?: stopIfIdle()
            }

            else -> stopIfIdle()
        }
        // START_NOT_STICKY tells the system not to restart the service after it is killed, so an
        // interrupted request is not redelivered by the platform.
        return START_NOT_STICKY
    }

    companion object {
        /**
         * Action strings, the channel ID and extra keys are all prefixed with the fully qualified
         * class name, keeping them distinct from other apps' keys.
         */
        private val CLASS_NAME = GetaroundInspectionForegroundService::class.java.name
        private val ACTION_UPLOAD_TRIP_PHOTO = "$CLASS_NAME.ACTION_UPLOAD_TRIP_PHOTO"
        private val ACTION_CREATE_TRIP_INSPECTION = "$CLASS_NAME.ACTION_CREATE_TRIP_INSPECTION"

        /**
         * Public getters expose the private action constants so callers can match or set actions
         * without editing them.
         */
        val actionCreateTripInspection: String
            get() = ACTION_CREATE_TRIP_INSPECTION

        private val ACTION_CREATE_AND_UPLOAD_INSPECTION =
            "$CLASS_NAME.ACTION_CREATE_AND_UPLOAD_INSPECTION"

        val actionCreateAndUploadInspection: String
            get() = ACTION_CREATE_AND_UPLOAD_INSPECTION

        val actionUploadTripPhoto: String
            get() = ACTION_UPLOAD_TRIP_PHOTO

        private val ACTION_UPLOAD_CAR_PHOTO = "$CLASS_NAME.ACTION_UPLOAD_CAR_PHOTO"

        val actionUploadCarPhoto: String
            get() = ACTION_UPLOAD_CAR_PHOTO

        private val ACTION_CREATE_CAR_INSPECTION = "$CLASS_NAME.ACTION_CREATE_CAR_INSPECTION"

        val actionCreateCarInspection: String
            get() = ACTION_CREATE_CAR_INSPECTION

        private val ACTION_CREATE_INSPECTION = "$CLASS_NAME.ACTION_CREATE_INSPECTION"
        val actionCreateInspection: String
            get() = ACTION_CREATE_INSPECTION
        /**
         * The channel ID equals CLASS_NAME, and every extra key below is built from it, e.g.
         * "<class name>.EXTRA_TRIP".
         */
        private val CHANNEL_ID = CLASS_NAME

        private val EXTRA_TRIP_KEY = "$CHANNEL_ID.EXTRA_TRIP"
        private val EXTRA_CAR_KEY = "$CHANNEL_ID.EXTRA_CAR"

        private val EXTRA_INSPECTION_CONTEXT_KEY =
            "$CHANNEL_ID.EXTRA_INSPECTION_CONTEXT"

        private val EXTRA_INSPECTION_REPORT_KEY = "$CHANNEL_ID.EXTRA_INSPECTION_REPORT"
        private val EXTRA_INSPECTION_COMMENT_KEY = "$CHANNEL_ID.EXTRA_INSPECTION_COMMENT"

        private val EXTRA_INSPECTION_PHOTOS_KEY = "$CHANNEL_ID.EXTRA_INSPECTION_PHOTOS"

        private val EXTRA_INSPECTION_MODEL_KEY = "$CHANNEL_ID.EXTRA_INSPECTION_MODEL"

        /**
         * Produces an Intent handled by the ACTION_CREATE_AND_UPLOAD_INSPECTION branch, which
         * marks the built entity submitted.
         */
        fun createAndUploadInspectionIntent(
            context: Context,
            trip: Trip,
            inspectionContext: InspectionContext,
            comments: List<InspectionComment>?,
            photos: List<GAInspectionPhotoEntity>,
            report: InspectionReport
        ) = Intent(context, GetaroundInspectionForegroundService::class.java).apply {
            action = actionCreateAndUploadInspection
            putParcelableExtra(EXTRA_TRIP_KEY, trip)
            putParcelableExtra(EXTRA_INSPECTION_CONTEXT_KEY, inspectionContext)
            putParcelableExtra(EXTRA_INSPECTION_REPORT_KEY, report)
            // Comments are converted to GAInspectionCommentEntity because onStartCommand reads
            // that type; a null list leaves the extra out and the service receives null.
            if (comments != null) putParcelableArrayListExtra(
                EXTRA_INSPECTION_COMMENT_KEY,
                ArrayList(comments.map {
                    GAInspectionCommentEntity.fromInspectionComment(
                        it
                    )
                })
            )
            // Photos are always written, so an empty list arrives as an empty list rather than
            // null.
            putParcelableArrayListExtra(EXTRA_INSPECTION_PHOTOS_KEY, ArrayList(photos))
        }

        /**
         * Carries only the InspectionModel; onStartCommand takes the inspection context from the
         * model.
         */
        fun createTripInspectionIntent(
            context: Context,
            inspectionModel: InspectionModel
        ) = Intent(context, GetaroundInspectionForegroundService::class.java).apply {
            action = actionCreateInspection
            putExtra(EXTRA_INSPECTION_MODEL_KEY, inspectionModel)
        }

        /**
         * Sets actionUploadCarPhoto, so the request goes through the ACTION_UPLOAD_CAR_PHOTO
         * branch and calls submitCarInspectionPhotos.
         */
        fun createCarInspectionIntent(
            context: Context,
            car: Car,
            inspectionContext: InspectionContext,
            comments: List<InspectionComment>?,
            photos: List<GAInspectionPhotoEntity>,
            report: InspectionReport
        ) = Intent(context, GetaroundInspectionForegroundService::class.java).apply {
            action = actionUploadCarPhoto
            // The car goes under EXTRA_CAR_KEY, which is where onStartCommand looks it up with
            // getParcelable.
            putExtra(EXTRA_CAR_KEY, car)
            putParcelableExtra(EXTRA_INSPECTION_CONTEXT_KEY, inspectionContext)
            putParcelableExtra(EXTRA_INSPECTION_REPORT_KEY, report)
            if (comments != null) putParcelableArrayListExtra(
                EXTRA_INSPECTION_COMMENT_KEY,
                ArrayList(comments.map {
                    GAInspectionCommentEntity.fromInspectionComment(
                        it
                    )
                })
            )
            putParcelableArrayListExtra(EXTRA_INSPECTION_PHOTOS_KEY, ArrayList(photos))
        }

        /**
         * Sets actionUploadTripPhoto, so the request reaches the ACTION_UPLOAD_TRIP_PHOTO branch
         * and calls submitTripInspectionPhotos.
         */
        fun createTripUploadIntent(
            context: Context,
            trip: Trip,
            inspectionContext: InspectionContext,
            comments: List<InspectionComment>?,
            photos: List<GAInspectionPhotoEntity>,
            report: InspectionReport
        ) = Intent(context, GetaroundInspectionForegroundService::class.java).apply {
            action = actionUploadTripPhoto
            putExtra(EXTRA_TRIP_KEY, trip)
            putParcelableExtra(EXTRA_INSPECTION_CONTEXT_KEY, inspectionContext)
            putParcelableExtra(EXTRA_INSPECTION_REPORT_KEY, report)
            if (comments != null) putParcelableArrayListExtra(
                EXTRA_INSPECTION_COMMENT_KEY,
                ArrayList(comments.map {
                    GAInspectionCommentEntity.fromInspectionComment(
                        it
                    )
                })
            )
            putParcelableArrayListExtra(EXTRA_INSPECTION_PHOTOS_KEY, ArrayList(photos))
        }
    }
}
