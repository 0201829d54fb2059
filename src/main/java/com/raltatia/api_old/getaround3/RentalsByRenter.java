/*
 * Retrofit interface for one rental seen by its renter: read, update, longest_extension, extension
 * and pricing quotes, the receipt, and cancellation. Most paths nest under
 * users/{user_id}/rentals/{rental_id}. The two cancellation calls use rentals/{rental_id} instead
 * and take no user id.
 */
package com.raltatia.api_old.getaround3;

import retrofit2.Call;

import com.raltatia.api_old.getaround3.model.data.CancelRentalQuoteMessage;
import com.raltatia.api_old.getaround3.model.data.LongestExtension;
import com.raltatia.api_old.getaround3.model.data.Receipt;
import com.raltatia.api_old.getaround3.model.data.SmallRental;
import com.raltatia.api_old.getaround3.model.protocol.PriceQuotation;
import com.raltatia.api_old.getaround3.model.protocol.RentalCancellationRequest;
import com.raltatia.api_old.getaround3.model.protocol.RentalsByRenterUpdateRequest;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RentalsByRenter {

	@GET("users/{user_id}/rentals/{rental_id}")
	Call<SmallRental> get(@Path("user_id")String user_id, @Path("rental_id")String rental_id, @Query("session_id")String session_id);

	/**
	 * patch is the only call here with no session_id query; apart from the ids, it sends only the
	 * RentalsByRenterUpdateRequest body.
	 */
	@PATCH("users/{user_id}/rentals/{rental_id}")
	Call<SmallRental> patch(@Body RentalsByRenterUpdateRequest params, @Path("user_id")String user_id, @Path("rental_id")String rental_id);

	@GET("users/{user_id}/rentals/{rental_id}/longest_extension")
	Call<LongestExtension> longest_extension(@Path("user_id")String user_id, @Path("rental_id")String rental_id, @Query("session_id")String session_id);

	/**
	 * extension_quote and pricing both take a dropoff_date string, but extension_quote lists it
	 * after session_id and pricing lists it before, so positional arguments differ. They also
	 * return different types, Receipt and PriceQuotation.
	 */
	@GET("users/{user_id}/rentals/{rental_id}/extension_quote")
	Call<Receipt> extension_quote(@Path("user_id")String user_id, @Path("rental_id")String rental_id, @Query("session_id")String session_id, @Query("dropoff_date")String dropoff_date);

	@GET("users/{user_id}/rentals/{rental_id}/pricing")
	Call<PriceQuotation> pricing(@Path("user_id")String user_id, @Path("rental_id")String rental_id, @Query("dropoff_date")String dropoff_date, @Query("session_id")String session_id);

	@GET("users/{user_id}/rentals/{rental_id}/receipt")
	Call<Receipt> receipt(@Path("user_id")String user_id, @Path("rental_id")String rental_id, @Query("session_id")String session_id);

	/**
	 * Cancellation is a PATCH with a RentalCancellationRequest body and returns the SmallRental.
	 */
	@PATCH("rentals/{rental_id}/cancel_rental_by_renter")
	Call<SmallRental> cancel_rental_by_renter(@Body RentalCancellationRequest params, @Path("rental_id")String rental_id, @Query("session_id")String session_id);

	@GET("rentals/{rental_id}/cancel_rental_quote")
	Call<CancelRentalQuoteMessage> cancel_rental_quote(@Path("rental_id")String rental_id, @Query("session_id")String session_id);
}
