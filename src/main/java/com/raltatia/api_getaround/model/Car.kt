/*
 * Car is a car record mapped from JSON by Gson through the @SerializedName keys, with a
 * hand-written Parcelable implementation so it can be passed through Android Parcels. The nested
 * @Parcelize classes hold the pieces of a feedback rating and the car's uses, and get their parcel
 * code generated. Creator.createFromParcel must read fields in exactly the order writeToParcel
 * writes them. Nullable nested objects, lists and the flag are each preceded by an int presence
 * marker. Adding, removing or reordering a property therefore means changing the constructor,
 * create, createFromParcel and writeToParcel together, at the same position.
 */
package com.raltatia.api_getaround.model

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime
import org.joda.time.Period

/**
 * Every property is nullable and only id has no default, so Kotlin callers must pass id but may
 * leave every other property null.
 */
data class Car (
	val id: String?,
	val battery: CarBattery? = null,
	@SerializedName("bluetooth_credential") val bluetoothCredential: BluetoothCredential? = null,
	@SerializedName("getaround_category") val category: String? = null,
	val color: String? = null,
	val connectivity: CarConnectivity? = null,
	@SerializedName("created_at") val createdAt: DateTime? = null,
	val description: String? = null,
	@SerializedName("edmunds_style_id") val edmundsStyleId: String? = null,
	val equipment: CarEquipment? = null,
	val features: List<CarFeature>? = null,
	@SerializedName("feedback_rating") val feedbackRating: FeedbackRating? = null,
	@SerializedName("home_location") val homeLocation: Place? = null,
	@SerializedName("last_waypoint") val lastWaypoint: Waypoint? = null,
	val make: String? = null,
	val model: String? = null,
	val name: String? = null,
	val owner: ExpandedUser? = null,
	val photos: List<String>? = null,
	@SerializedName("physical_key") val physicalKey: CarPhysicalKey? = null,
	@SerializedName("primary_photo") val primaryPhoto: String? = null,
	val registration: CarRegistration? = null,
	val size: String? = null,
	val style: String? = null,
	@SerializedName("style_id") val styleId: String? = null,
	@SerializedName("time_zone") val timeZone: String? = null,
	val trim: String? = null,
	@SerializedName("updated_at") val updatedAt: DateTime? = null,
	val vin: String? = null,
	val year: String? = null,
	val status: CarStatus? = null,
	val fuel: CarFuel? = null,
	val zone: CarZone? = null,
	@SerializedName("uses") val uses: List<Use>? = null,
	val minimum_duration: Period? = null,
	@SerializedName("in_mvp") val in_mvp: Boolean? = null
) : Parcelable {

	companion object {
		const val PETS_ALLOWED = "PETS_ALLOWED"
		const val PETS_NOT_ALLOWED = "PETS_NOT_ALLOWED"
		const val STREET_PARKING = "STREET_PARKING"
		const val DIESEL_FUEL = "DIESEL_FUEL"
		const val PREMIUM_FUEL = "PREMIUM_FUEL"
		const val CAR_FUEL_PREMIUM = "premium"
		const val CAR_FUEL_DIESEL = "diesel"
		const val CAR_FUEL_ELECTRIC = "electric"
		const val MANUAL_TRANSMISSION = "MANUAL_TRANSMISSION"

		@JvmField
		val CREATOR: Parcelable.Creator<Car> = Creator()

		/**
		 * A factory with named arguments in which id also defaults to null. It renames
		 * minimumTripDuration to minimum_duration. Its parameter order differs from the
		 * constructor's, with status placed before style, so it passes every argument by name.
		 */
		fun create(
			id: String? = null,
			battery: CarBattery? = null,
			bluetoothCredential: BluetoothCredential? = null,
			category: String? = null,
			color: String? = null,
			connectivity: CarConnectivity? = null,
			createdAt: DateTime? = null,
			description: String? = null,
			edmundsStyleId: String? = null,
			equipment: CarEquipment? = null,
			features: List<CarFeature>? = null,
			feedbackRating: FeedbackRating? = null,
			homeLocation: Place? = null,
			lastWaypoint: Waypoint? = null,
			make: String? = null,
			model: String? = null,
			name: String? = null,
			owner: ExpandedUser? = null,
			photos: List<String>? = null,
			physicalKey: CarPhysicalKey? = null,
			primaryPhoto: String? = null,
			registration: CarRegistration? = null,
			size: String? = null,
			status: CarStatus? = null,
			style: String? = null,
			styleId: String? = null,
			timeZone: String? = null,
			trim: String? = null,
			updatedAt: DateTime? = null,
			vin: String? = null,
			year: String? = null,
			fuel: CarFuel? = null,
			zone: CarZone? = null,
			minimumTripDuration: Period? = null,
			uses: List<Use>? = null,
			in_mvp: Boolean? = null
		): Car = Car(
			id=id, battery=battery, bluetoothCredential=bluetoothCredential, category=category,
			color=color, connectivity=connectivity, createdAt=createdAt, description=description,
			edmundsStyleId=edmundsStyleId, equipment=equipment, features=features,
			feedbackRating=feedbackRating, homeLocation=homeLocation, lastWaypoint=lastWaypoint,
			make=make, model=model, name=name, owner=owner, photos=photos, physicalKey=physicalKey,
			primaryPhoto=primaryPhoto, registration=registration, size=size, status=status, style=style,
			styleId=styleId, timeZone=timeZone, trim=trim, updatedAt=updatedAt, vin=vin, year=year,
			fuel=fuel, zone=zone, minimum_duration=minimumTripDuration, uses=uses, in_mvp=in_mvp
		)
	}

	// Reason lists split into negative and positive entries; either list may be null.
	@Parcelize
	data class FeaturedReasons(
		@SerializedName("negative") val negative: List<FeaturedReason>?,
		@SerializedName("positive") val positive: List<FeaturedReason>?
	) : Parcelable

	@Parcelize
	data class FeaturedReason(
		@SerializedName("label_id") val id: String?,
		@SerializedName("value") val value: String?
	) : Parcelable

	// ratingCount is the only non-null field here and defaults to 0; the other fields default to
	// null.
	@Parcelize
	data class FeedbackRating
	constructor(
		@SerializedName("stars_rating") val starsRating: Float? = null,
		@SerializedName("rating_count") val ratingCount: Int = 0,
		@SerializedName("is_new") val isNew: Boolean? = null,
		@SerializedName("positive_summary") val positiveSummary: PositiveSummary? = null,
		@SerializedName("stars_summary") val starsSummary: StarsSummary? = null,
		@SerializedName("featured_reasons") val featuredReasons: FeaturedReasons? = null
	) : Parcelable

	@Parcelize
	data class Use(
		@SerializedName("label_id") val labelId: String?,
		val value: String?
	) : Parcelable

	// The JSON keys start with digits, which Kotlin identifiers cannot, so each one is mapped to a
	// spelled-out property name.
	@Parcelize
	data class StarsSummary(
		@SerializedName("1_star_percentage") val oneStarPercentage: Int?,
		@SerializedName("2_star_percentage") val twoStarPercentage: Int?,
		@SerializedName("3_star_percentage") val threeStarPercentage: Int?,
		@SerializedName("4_star_percentage") val fourStarPercentage: Int?,
		@SerializedName("5_star_percentage") val fiveStarPercentage: Int?
	) : Parcelable

	@Parcelize
	data class PositiveSummary(
		@SerializedName("cleanliness_percentage") val cleanlinessPercentage: Int?,
		@SerializedName("fuel_percentage") val fuelPercentage: Int?,
		@SerializedName("maintenance_percentage") val maintenancePercentage: Int?
	) : Parcelable

	// Reads a Car back in the exact layout produced by writeToParcel below.
	class Creator : Parcelable.Creator<Car> {
		/**
		 * For each marked field an int is read first: 0 gives null, anything else lets the nested
		 * creator consume that object's bytes. For example, a null battery followed by a present
		 * credential reads 0, then 1 and the credential. Strings and Java-serialized DateTime or
		 * Period values carry their own null encoding, so they have no marker.
		 */
		override fun createFromParcel(parcel: Parcel) = Car(
			id = parcel.readString(),
			battery = if(parcel.readInt() == 0) null else parcelableCreator<CarBattery>().createFromParcel(parcel),
			bluetoothCredential = if(parcel.readInt() == 0) null else parcelableCreator<BluetoothCredential>().createFromParcel(parcel),
			category = parcel.readString(),
			color = parcel.readString(),
			connectivity = if(parcel.readInt() == 0) null else parcelableCreator<CarConnectivity>().createFromParcel(parcel),
			createdAt = parcel.readSerializable() as DateTime?,
			description = parcel.readString(),
			edmundsStyleId = parcel.readString(),
			equipment = if(parcel.readInt() == 0) null else CarEquipment.CREATOR.createFromParcel(parcel),
			features = if(parcel.readInt() == 0) null else mutableListOf<CarFeature>().apply {
				// List(n) is used only to run add n times; its result is discarded and the items
				// go into the apply receiver. The count matches writeInt(size) in the writer, and
				// a count of 0 yields an empty list, not null.
				List(parcel.readInt()) {
					add(CarFeature.CREATOR.createFromParcel(parcel))
				}
			},
			feedbackRating = if(parcel.readInt() == 0) null else parcelableCreator<FeedbackRating>().createFromParcel(parcel),
			homeLocation = if(parcel.readInt() == 0) null else Place.CREATOR.createFromParcel(parcel),
			lastWaypoint = if(parcel.readInt() == 0) null else Waypoint.CREATOR.createFromParcel(parcel),
			make = parcel.readString(),
			model = parcel.readString(),
			name = parcel.readString(),
			owner = if(parcel.readInt() == 0) null else ExpandedUser.CREATOR.createFromParcel(parcel),
			photos = parcel.createStringArrayList(),
			physicalKey = if(parcel.readInt() == 0) null else CarPhysicalKey.CREATOR.createFromParcel(parcel),
			primaryPhoto = parcel.readString(),
			registration = if(parcel.readInt() == 0) null else CarRegistration.CREATOR.createFromParcel(parcel),
			size = parcel.readString(),
			style = parcel.readString(),
			styleId = parcel.readString(),
			timeZone = parcel.readString(),
			trim = parcel.readString(),
			updatedAt = parcel.readSerializable() as DateTime?,
			vin = parcel.readString(),
			year = parcel.readString(),
			status = if(parcel.readInt() == 0) null else parcelableCreator<CarStatus>().createFromParcel(parcel),
			fuel = if(parcel.readInt() == 0) null else CarFuel.CREATOR.createFromParcel(parcel),
			zone = if(parcel.readInt() == 0) null else CarZone.CREATOR.createFromParcel(parcel),
			uses = if(parcel.readInt() == 0) null else mutableListOf<Use>().apply {
				// Same pattern as features, paired with the size written for uses in
				// writeToParcel.
				List(parcel.readInt()) {
					add(parcelableCreator<Use>().createFromParcel(parcel))
				}
			},
			minimum_duration = parcel.readSerializable() as Period?,
			in_mvp = (if(parcel.readInt() == 0) null else (parcel.readInt() != 0))
		)
		/**
		 * Returns an array of nulls of the requested length for the framework to fill.
		 */
		override fun newArray(size: Int) = arrayOfNulls<Car?>(size)
	}
	override fun describeContents() = 0
	// Nullable parcelables, lists and flags are preceded by a 0/1 presence marker.
	override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
		// writeString encodes null itself, so id needs no presence marker.
		writeString(this@Car.id)
		// Marker 0 alone stands for null. Marker 1 is followed by the nested object's own parcel
		// data, which the reader hands to CarBattery's creator.
		if(this@Car.battery == null) writeInt(0)
		else {
			writeInt(1)
			this@Car.battery.writeToParcel(this, flags)
		}
		if(this@Car.bluetoothCredential == null) writeInt(0)
		else {
			writeInt(1)
			this@Car.bluetoothCredential.writeToParcel(this, flags)
		}
		writeString(this@Car.category)
		writeString(this@Car.color)
		if(this@Car.connectivity == null) writeInt(0)
		else {
			writeInt(1)
			this@Car.connectivity.writeToParcel(this, flags)
		}
		// DateTime goes through Java serialization; a null is written as such and readSerializable
		// returns null, which the reader casts to DateTime?.
		writeSerializable(this@Car.createdAt)
		writeString(this@Car.description)
		writeString(this@Car.edmundsStyleId)
		if(this@Car.equipment == null) writeInt(0)
		else {
			writeInt(1)
			this@Car.equipment.writeToParcel(this, flags)
		}
		// A list is written as marker, size, then each element. For example, two features write 1,
		// 2, featureA, featureB, and an empty list writes 1, 0 and reads back as an empty list.
		if(this@Car.features == null) writeInt(0)
		else {
			writeInt(1)
			writeInt(this@Car.features.size)
			this@Car.features.forEach {
				it.writeToParcel(this, flags)
			}
		}
		if(this@Car.feedbackRating == null) writeInt(0)
		else {
			writeInt(1)
			this@Car.feedbackRating.writeToParcel(this, flags)
		}
		if(this@Car.homeLocation == null) writeInt(0)
		else {
			writeInt(1)
			this@Car.homeLocation.writeToParcel(this, flags)
		}
		if(this@Car.lastWaypoint == null) writeInt(0)
		else {
			writeInt(1)
			this@Car.lastWaypoint.writeToParcel(this, flags)
		}
		writeString(this@Car.make)
		writeString(this@Car.model)
		writeString(this@Car.name)
		if(this@Car.owner == null) writeInt(0)
		else {
			writeInt(1)
			this@Car.owner.writeToParcel(this, flags)
		}
		// writeStringList records a null list itself, and createStringArrayList in the reader
		// returns null for it, so photos has no separate marker.
		writeStringList(this@Car.photos)
		if(this@Car.physicalKey == null) writeInt(0)
		else {
			writeInt(1)
			this@Car.physicalKey.writeToParcel(this, flags)
		}
		writeString(this@Car.primaryPhoto)
		if(this@Car.registration == null) writeInt(0)
		else {
			writeInt(1)
			this@Car.registration.writeToParcel(this, flags)
		}
		writeString(this@Car.size)
		writeString(this@Car.style)
		writeString(this@Car.styleId)
		writeString(this@Car.timeZone)
		writeString(this@Car.trim)
		writeSerializable(this@Car.updatedAt)
		writeString(this@Car.vin)
		writeString(this@Car.year)
		// The parcel order, not the constructor order, defines the layout: status, fuel and zone
		// follow year in both writer and reader.
		if(this@Car.status == null) writeInt(0)
		else {
			writeInt(1)
			this@Car.status.writeToParcel(this, flags)
		}
		if(this@Car.fuel == null) writeInt(0)
		else {
			writeInt(1)
			this@Car.fuel.writeToParcel(this, flags)
		}
		if(this@Car.zone == null) writeInt(0)
		else {
			writeInt(1)
			this@Car.zone.writeToParcel(this, flags)
		}
		// Written like features, with the count read back by the uses loop in createFromParcel.
		if(this@Car.uses == null) writeInt(0)
		else {
			writeInt(1)
			writeInt(this@Car.uses.size)
			this@Car.uses.forEach {
				it.writeToParcel(this, flags)
			}
		}
		// Serialized between uses and in_mvp, matching the reader, which reads it just before the
		// flag.
		writeSerializable(this@Car.minimum_duration)
		// The nullable flag takes two ints: null writes 0, true writes 1 then 1, and false writes
		// 1 then 0. The reader maps a nonzero second int back to true.
		if(this@Car.in_mvp == null) writeInt(0)
		else {
			writeInt(1)
			writeInt(if(this@Car.in_mvp) 1 else 0)
		}
	}
}
