/*
 * Renders a car's detail tab in Compose: policy rows, an optional reviews section, spec and
 * feature rows, a collapsible host description, a static map of the pick-up place and a
 * cancellation-policy link, all in one scrolling column. CarDetailTab reads the observed states
 * during composition and shows a loading animation until the details state holds a model.
 * CarPolicy, CarFeature, CarLocation and BodyLink draw the individual rows. A bottom sheet opens
 * by writing its content into the shared sheetContent state and then launching show on the sheet
 * state.
 */
package checkout.rpm.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.raltatia.api_getaround.model.GeoPoint
import com.raltatia.api_getaround.model.Place
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.Circle
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.rememberCameraPositionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.raltatia.android.R
import app.checkout.model.CarDetailsModel
import app.checkout.model.CarFeatureItem
import app.checkout.model.NavigationEvent
import app.model.CarFeatureType
import app.ui.bottomsheet.BottomSheetContent
import app.autocomplete.bodyNormal as BodyText
import app.autocomplete.detailCaption as CaptionText
import app.autocomplete.bodyNormalEmphasized as EmphasisText
import app.autocomplete.InfoBottomSheetDialog
import app.autocomplete.bodyNormalPurple as LinkText
import app.autocomplete.bodyNormal as ParagraphText
import app.autocomplete.sectionHeader as SectionTitle
import app.autocomplete.divider as Separator
import app.autocomplete.detailCaption as SmallText
import app.autocomplete.bodyNormalEmphasized as SubtitleText
import app.autocomplete.spacer as VerticalSpace
import app.autocomplete.LoadingAnimationContent as showLoadingAnimationContent
import app.theme.actionTextColor as LinkColor
import ui.theme.Dimens
import ui.theme.Typography

/**
 * Displays policies, reviews, features, description and pick up location of a car,
 * or a loading animation while no car details are available.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CarDetailTab(
	carDetailsModel: State<CarDetailsModel?>,
	startLocation: State<Place?>,
	startLocationDistance: Float?,
	showCarLocation: State<Boolean>,
	state: ModalBottomSheetState,
	showReviews: State<Boolean>,
	sheetContent: MutableState<BottomSheetContent?>,
	onEvent: () -> Unit = {}
) {
	// The scope is tied to this composable's lifetime, so sheet animations launched from click
	// handlers are cancelled if the tab leaves composition.
	val coroutineScope: CoroutineScope = rememberCoroutineScope()

	// The content is assigned synchronously before show is launched, so the sheet already holds
	// the chosen content when it starts animating open.
	fun showBottomSheet(content: BottomSheetContent) {
		sheetContent.value = content
		coroutineScope.launch { state.show() }
	}

	// Reading the state once gives a local value the null check can smart-cast, and the read
	// subscribes this composable to later changes of the model.
	val carDetails: CarDetailsModel? = carDetailsModel.value

	if (carDetails != null) {
		// These remembers sit inside the non-null branch, so if the model turns null and back, the
		// scroll position and description flags start over.
		val scrollState = rememberScrollState()
		// Set only by the collapsed description's layout callback and never switched back to false
		// here; it decides whether the read-more and show-less links appear.
		var overflowing: Boolean by remember { mutableStateOf(false) }
		var isDescriptionExpanded: Boolean by remember { mutableStateOf(false) }

		Column(modifier = Modifier.verticalScroll(scrollState).padding(top = Dimens.topPadding).fillMaxWidth()) {
			Column(modifier = Modifier.padding(horizontal = Dimens.screenPadding)) {
				for (policy in carDetails.policyItems) {
					CarPolicy(policy)
				}

				// With both pill lists empty, a plain empty-reviews message replaces the info row
				// and the pills.
				if (showReviews.value) {
					SectionTitle(R.string.reviews_title, modifier = Modifier.padding(top = 32.dp, bottom = 16.dp))
					if (carDetails.positivePills.isEmpty() && carDetails.negativePills.isEmpty()) {
						BodyText(R.string.reviews_empty)
					} else {
						// Tapping the label opens an info sheet whose dismiss callback hides the
						// sheet through the same scope.
						Row(
							modifier = Modifier.clickable {
								showBottomSheet(
									InfoBottomSheetDialog(R.string.reviews_title, R.string.reviews_info_body) {
										coroutineScope.launch { state.hide() }
									}
								)
							},
							verticalAlignment = Alignment.CenterVertically
						) {
							SubtitleText(R.string.reviews_info_label)
							Image(
								painter = painterResource(id = R.drawable.ic_info),
								contentDescription = "info icon",
								modifier = Modifier.padding(start = 5.dp, top = 2.dp)
							)
						}

						CarFeedbackPillRow(carDetails.positivePills, carDetails.negativePills)
					}
				}

				// Copying the nullable property into a local lets the compiler smart-cast it; the
				// section header appears when there is a seat count, manual transmission, or both.
				val seatsNumber = carDetails.seatsNumber
				if (seatsNumber != null || carDetails.manualTransmission) {
					SectionTitle(R.string.car_specs_title, modifier = Modifier.padding(top = 32.dp, bottom = 16.dp))
					if (seatsNumber != null) {
						// For a seat count of 5, the row shows the seats title with "5" pushed to
						// its end.
						CarFeature(
							CarFeatureItem(
								carIcon = CarFeatureType.SEATS_NUMBER,
								title = stringResource(id = R.string.seats_number)
							),
							seatsNumber.toString()
						)
					}
					if (carDetails.manualTransmission) {
						CarFeature(
							CarFeatureItem(
								carIcon = CarFeatureType.MANUAL_TRANSMISSION_ESSENTIAL,
								title = stringResource(id = R.string.manual_transmission)
							),
							stringResource(id = R.string.manual_transmission_required)
						)
					}
				}

				// Feature rows get no subtitle, so only icon and title show.
				if (carDetails.featureItems.isNotEmpty()) {
					SectionTitle(R.string.features_title, modifier = Modifier.padding(top = 32.dp, bottom = 16.dp))

					for (hostNote in carDetails.featureItems) {
						CarFeature(hostNote, null)
					}
				}

				if (carDetails.hostNotes.isNotEmpty()) {
					SectionTitle(R.string.description_title, modifier = Modifier.padding(top = 32.dp))
					// Collapsed is the default: the text is cut at four lines with an ellipsis,
					// and the expanded form shows it in full.
					if (isDescriptionExpanded) {
						ParagraphText(carDetails.hostNotes, modifier = Modifier.padding(top = 12.dp))
						if (overflowing) {
							BodyLink(R.string.show_less) { isDescriptionExpanded = false }
						}
					} else {
						Text(
							text = carDetails.hostNotes,
							modifier = Modifier.padding(top = 12.dp),
							overflow = TextOverflow.Ellipsis,
							maxLines = 4,
							onTextLayout = { textLayoutResult ->
								if (textLayoutResult.hasVisualOverflow) {
									// Because the flag stays true after expanding, the show-less
									// link still appears even though the full text no longer
									// overflows.
									overflowing = true
								}
							},
							style = Typography.body,
						)
						if (overflowing) {
							BodyLink(R.string.read_more) { isDescriptionExpanded = true }
						}
					} // end else
				}
			}

			// Drawn outside the padded column so the map spans the full width; CarLocation adds
			// its own horizontal padding to the title and info row.
			if (!showCarLocation.value) {
				CarLocation(startLocation, startLocationDistance)
			}
			Column(modifier = Modifier.padding(horizontal = Dimens.screenPadding)) {
				VerticalSpace(32.dp)
				BodyLink(R.string.cancellation_policy, onEvent)
			}
			// The same bottom spacer ends both the loaded and the loading layout.
			VerticalSpace(110.dp)
		} // end main Column
	} else {
		// Shown while the details state is null.
		Column {
			showLoadingAnimationContent()
			VerticalSpace(110.dp)
		}
	}
}

/**
 * Displays a small icon and feature text.
 */
@Composable
fun CarFeature(carFeatureItem: CarFeatureItem, subTitle: String? = null) {
	// Each feature is a padded row followed by a separator line.
	Column(modifier = Modifier.padding(top = 10.dp).fillMaxWidth()) {
		Row(
			modifier = Modifier.padding(bottom = 10.dp),
			verticalAlignment = Alignment.CenterVertically
		) {
			Image(
				painter = painterResource(id = carFeatureItem.iconResId),
				contentDescription = "car feature",
				modifier = Modifier.padding(end = 8.dp)
			)
			// A weight of 1f lets the title take the remaining width, which pushes any subtitle to
			// the end of the row.
			ParagraphText(carFeatureItem.title, modifier = Modifier.weight(1f))
			if (subTitle != null) {
				ParagraphText(subTitle)
			}
		}
		Separator()
	}
}

/**
 * Draws nothing while the place state is null; otherwise the place's geoPoint and its lat and lon
 * must be non-null, or the !! operators throw a NullPointerException.
 */
@Composable
fun CarLocation(startLocation: State<Place?>, startLocationDistance: Float?) {
	val carLocationSnapshot = startLocation.value

	if (carLocationSnapshot != null) {
		SectionTitle(
			R.string.car_location_title,
			modifier = Modifier.padding(
				start = Dimens.screenPadding,
				top = 32.dp,
				end = Dimens.screenPadding,
				bottom = 16.dp
			)
		)
		val startGeo: GeoPoint = carLocationSnapshot.geoPoint!!
		val lat: Double = startGeo.lat!!.toDouble()
		val lon: Double = startGeo.lon!!.toDouble()
		val startLatLng = LatLng(lat, lon)
		// The initializer runs only when the camera state is first created, so the camera opens on
		// the place at zoom 17 and is not re-centred by this block when the point changes.
		val cameraPositionState = rememberCameraPositionState {
			position = CameraPosition.fromLatLngZoom(startLatLng, 17f)
		}
		// Static map: every gesture and control is turned off
		GoogleMap(
			modifier = Modifier.height(167.dp),
			cameraPositionState = cameraPositionState,
			uiSettings = MapUiSettings(
				compassEnabled = false,
				mapToolbarEnabled = false,
				myLocationButtonEnabled = false,
				rotationGesturesEnabled = false,
				scrollGesturesEnabled = false,
				tiltGesturesEnabled = false,
				zoomControlsEnabled = false,
				zoomGesturesEnabled = false,
			)
		) {
			// The Maps circle radius is in meters, and a stroke width of 0 draws no outline.
			Circle(
				center = startLatLng,
				fillColor = Color(0x33B01AA7),
				radius = 80.0,
				strokeWidth = 0f
			)
		}
		Row(
			modifier = Modifier
				.fillMaxWidth()
				.padding(start = 18.dp, top = 8.dp, end = Dimens.screenPadding),
			horizontalArrangement = Arrangement.SpaceBetween
		) {
			Row(verticalAlignment = Alignment.CenterVertically) {
				Image(
					painter = painterResource(id = R.drawable.ic_parking),
					contentDescription = "car parking",
					modifier = Modifier.padding(end = 2.dp)
				)
				// Known parking codes map to their own strings; any other value falls to the
				// generic parking text.
				val parkingTypeText = when (startLocation.value!!.parkingType) {
					"VALET" -> R.string.parking_valet
					"DRIVEWAY" -> R.string.parking_driveway
					"SURFACE_LOT" -> R.string.parking_surface_lot
					"GARAGE" -> R.string.parking_garage
					else -> R.string.parking_other
				}
				CaptionText(parkingTypeText)
			}
			// The distance row is left out when no distance is given, and SpaceBetween then leaves
			// the parking row alone at the start.
			if (startLocationDistance != null) {
				Row(verticalAlignment = Alignment.CenterVertically) {
					Image(
						painter = painterResource(id = R.drawable.ic_distance),
						contentDescription = "distance away",
						modifier = Modifier.padding(end = 2.dp)
					)
					// Formats with one decimal in the default locale, so 1.26f becomes "1.3", and
					// some locales use a comma as the separator.
					val distance = String.format("%.1f", startLocationDistance)
					SmallText(stringResource(id = R.string.distance_away, distance))
				}
			}
		}
	}
}

/**
 * Displays an icon and text for car policy.
 */
@Composable
fun CarPolicy(carFeatureItem: CarFeatureItem) {
	// The policy icon sits beside a column holding the title and an optional caption.
	Row(modifier = Modifier.padding(top = 10.dp, bottom = 12.dp).fillMaxWidth()) {
		Image(
			painter = painterResource(id = carFeatureItem.iconResId),
			contentDescription = "car feature",
			modifier = Modifier.padding(end = 8.dp)
		)
		Column {
			EmphasisText(carFeatureItem.title)
			val subTitle = carFeatureItem.subTitle
			// A null or empty subtitle shows the title alone.
			if (!subTitle.isNullOrEmpty()) {
				SmallText(subTitle)
			}
		}
	}
}

/**
 * Renders a string resource as a full-width, end-aligned link with a Button role for
 * accessibility; each tap runs the callback.
 */
@Composable
fun BodyLink(text: Int, callback: () -> Unit) {
	LinkText(
		text,
		modifier = Modifier
			.fillMaxWidth()
			.clickable(enabled = true, role = Role.Button, onClick = { callback() }),
		textAlign = TextAlign.End,
		color = LinkColor
	)
}
