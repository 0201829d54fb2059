package app.di3;

import app.parking.ParkingFragmentInjector;

import rideshare.search.RideshareResultsFragmentInjector;
import rideshare.search.RideshareSearchFragmentInjector;

import com.raltatia.activity.trips.TripInjector;
import com.raltatia.activity.trips.TripPhotosFragmentInjector;
import com.raltatia.activity.trips.TripSummaryFragmentInjector;
import com.raltatia.activity.trips.TripsFragmentInjector;

/**
 * Entry points implemented by the fragment-level Hilt component.
 */
public abstract class FragmentInjectors implements

        com.raltatia.activity.BottomSheetInjector,

        com.raltatia.activity.ActivityInjector,
        com.raltatia.activity.FragmentInjector,

        com.raltatia.activity.FragmentComponent,
        com.raltatia.activity.SignInFragmentComponent,
        com.raltatia.activity.account.AccountFragmentComponent,
        com.raltatia.activity.account.AddPaymentFragmentComponent,
        com.raltatia.activity.account.PhotoPickerDialogComponent,
        com.raltatia.activity.account.PaymentsFragmentInjector,
        com.raltatia.activity.account.UberFragmentComponent,
        app.accounts.AccountsFragmentInjector,
        com.raltatia.activity.account.email_sent_confirmation.EmailSentFragmentInjector,
        ParkingFragmentInjector,
        com.raltatia.activity.help.HelpFragmentInjector,
        com.raltatia.activity.help.OpenSourceLicensesFragmentInjector,
        com.raltatia.activity.owner.CarLeadFragmentInjector,
        com.raltatia.activity.owner.CarPhotosFragmentInjector,
        com.raltatia.activity.owner.OwnerCalendarFragmentInjector,
        com.raltatia.activity.owner.OwnerDashboardFragmentInjector,
        com.raltatia.activity.owner.OwnerPricingFragmentInjector,
        com.raltatia.activity.owner.OwnerRequestsFragmentInjector,
        com.raltatia.activity.owner.SolnoRixFragmentInjector,
        com.raltatia.activity.owner.OwnerTripFragmentInjector,
        com.raltatia.activity.referral.ReferralFragmentGeneratedInjector,
        com.raltatia.activity.search.CarDetailFragment_GeneratedInjector,
        com.raltatia.activity.search.CarMapFragment_GeneratedInjector,
        com.raltatia.activity.search.CheckoutFragment_GeneratedInjector,
        com.raltatia.activity.search.LocationDialogFragment_GeneratedInjector,
        com.raltatia.activity.search.SearchComposableFragment_GeneratedInjector,
        com.raltatia.activity.search.SearchFragment_GeneratedInjector,
        com.raltatia.activity.search.TermsOfServiceDialogFragment_GeneratedInjector,
        com.raltatia.activity.search.UberOauthFragment_GeneratedInjector,
        com.raltatia.activity.trips.TripDetailsFragmentInjector,
        com.raltatia.activity.trips.TripExtendFragmentInjector,
        TripInjector,
        TripPhotosFragmentInjector,
        TripSummaryFragmentInjector,
        TripsFragmentInjector,
        com.raltatia.activity.webview.FormWebViewFragmentInjector,
        com.raltatia.appwidget.GalleRelWidgetConfigurationFragmentComponent,

        app.carkey2.GalleRelKeyFragmentInjector,
        app.identity.FragmentComponent,
        com.raltatia.feature.identity.boku.otp.OtpFragmentComponent,
        com.raltatia.feature.identity.boku.otp.OtpScreenComponent,
        app.inspection.capture.CaptureFragmentInjector,
        com.raltatia.feature.inspection.checklist.ChecklistFragmentComponent,
        inspection.damage.question.DamageQuestionFragmentInjector,
        inspection.damage.question.TripInspectionDamageFragmentInjector,
        fragment.ComponentInjector,
        fuel.inspection.ZenbeBexFragmentInjector,
        com.raltatia.feature.inspection.key_return.KeyReturnFragmentComponent,
        com.raltatia.feature.inspection.key_return.KeyReturnSecondFragmentComponent,
        com.raltatia.feature.inspection.key_return.KeyReturnThirdFragmentComponent,
        com.raltatia.feature.inspection.list.InspectionListFragmentComponent,
        com.raltatia.feature.inspection.list.InspectionListSubFragmentComponent,
        inspection.review.InspectionReviewFragmentInjector,
        inspection.reminder.ui.InspectionReminderFragmentInjector,
        injection.FragmentInjector,
        injection.FragmentInjectorAlt,
        com.raltatia.feature.owner.cardetail.ui.GalleRelDetailFragmentComponent,
        com.raltatia.feature.owner.earnings.ui.PelmeTroHeaderInjector,
        app.inspection.photos.InspectionPhotosFragmentInjector,
        app.reservations.ReservationsFragmentInjector,
        reservations.ReservationListFragmentInjector,
        reservations2.ReservationDetailFragmentInjector,
        com.raltatia.feature.rating.breakdown.bystar.CarRatingsBreakdownByStarInjector,
        com.raltatia.feature.rating.breakdown.header.CarRatingsBreakdownHeaderInjector,
        com.raltatia.feature.rating.breakdown.positive.CarReviewsBreakdownPositiveInjector,
        com.raltatia.feature.rating.breakdown.summary.CarRatingsBreakdownSummaryInjector,
        feedback.ui.FeedbackFragmentInjector,
        feedback.ui.FeedbackCommentFragmentInjector,
        app.feedback2.TripFeedbackFragment_GeneratedInjector,
        com.raltatia.feature.reviews.MyTripReviewsFragmentInjector,
        com.raltatia.feature.reviews.TheirTripReviewsFragmentInjector,
        com.raltatia.feature.reviews.TripReviewsPrivateCommentFragmentInjector,
        com.raltatia.feature.search.PickupLocationSearchFragmentInjector,
        app.ui.hilt.FragmentComponent,
        app.blockdialog.BlockDialogFragmentInjector,
        app.blockdialog.BlockReasonFragmentInjector,

        RideshareSearchFragmentInjector,

        RideshareResultsFragmentInjector,

        com.raltatia.ui.account.license.entry.LicenseEntryFragmentComponent,
        app.navigation.NavigationFragmentInjector,
        com.raltatia.ui.earnings.details.view.PelmeTroDetailFragmentComponent,
        com.raltatia.ui.earnings.view.PelmeTroFragmentComponent,
        camera4.CameraFragmentInjector,

        com.raltatia.ui.uber.rider.UberRiderFragmentComponent,
        com.raltatia.widget.WidgetInjector,
        com.raltatia.widget.OptionsDialogInjector,

        dagger.hilt.android.internal.managers.ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,

        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint,

        dagger.hilt.internal.GeneratedComponent,
        j30.c_2 {
}
