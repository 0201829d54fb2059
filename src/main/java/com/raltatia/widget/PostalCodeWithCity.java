/*
 * Resolves a typed postal code to a city, state and country and shows them under the input. A text
 * watcher starts a lookup once the code reaches the length the mode requires. lookupPostalCode
 * answers from a per-code cache, or else asks the Places geocoder or the SessionManager geocoder
 * depending on a feature flag. Both paths cache the answer and show it only while the input still
 * holds that code, and getCityStateCountry later reads the cache for the current text and sets the
 * field error. setLaunchDarklyManager, and setGetaroundConnector when the flag is off, must be
 * called before any lookup can start.
 */
package com.raltatia.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltatia.activity.search.GeocodeResponse;
import com.raltatia.android.R;
import com.raltatia.core.network.error.RetrofitError;
import com.raltatia.util.ViewUtil;
import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import app.geocoding.AddressGeocoder;

import app.network2.RetrofitCallback;

import app.di2.SessionManager;

import app.featureflags.LaunchDarklyManager;

import io.reactivex.disposables.Disposable;

import logging.Logger2;

import addresses.GeocodedAddress;

/**
 * A view containing a postal code and the resolved city and state (or equivalent
 * for countries other than the US). Error states are displayed if loading the
 * city/state for the postal code fails.
 */
public class PostalCodeWithCity extends FrameLayout {
	
	public static class CityStateCountry {
		public String city = null;
		public String state = null;
		public String country = null;
		
		/**
		 * Scans the results in order and returns the first one whose components fill city, state
		 * and country. Completeness is checked after each component, so the method returns as soon
		 * as the last missing field is found. reset clears fields left by an earlier incomplete
		 * result. A later component of type locality, sublocality or neighborhood overwrites city.
		 * City uses long_name, while state and country use short_name. Returns null when no result
		 * is complete.
		 */
		private static CityStateCountry fromGeocode(GeocodeResponse geocode) {
			if (geocode == null || geocode.results == null) {
				return null;
			}
			CityStateCountry result = new CityStateCountry();
			for (GeocodeResponse.Result geocodeResult : geocode.results) {
				if (geocodeResult.address_components == null) {
					continue;
				}
				result.reset();
				for (GeocodeResponse.AddressComponent component : geocodeResult.address_components) {
					List <String> types = component.types;
					if (types == null) {
						continue;
					}
					for (String type : types) {
						if (type.equals("locality") || type.equals("sublocality") || type.equals("neighborhood")) {
							result.city = component.long_name;
						} else if (type.equals("administrative_area_level_1")) {
							result.state = component.short_name;
						} else if (type.equals("country")) {
							result.country = component.short_name;
						}
					}
					
					// Found everything?
					if (result.isComplete()) {
						return result;
					}
				}
			}
			return null;
		}
		
		private boolean isComplete() {
			return city != null && state != null && country != null;
		}
		
		private void reset() {
			city = state = country = null;
		}
		
		/**
		 * In US mode, an entry whose country is missing or not US is not valid.
		 */
		public boolean isValidFor(InputMode inputMode) {
			// In US mode only US results count
			if (inputMode == InputMode.UNITED_STATES && !"US".equals(country)) {
				return false;
			}
			// Outside US mode only the presence of all three fields matters.
			return isComplete();
		}
	}

	public enum InputMode {
		UNITED_STATES,
		INTERNATIONAL
	}
	
	/**
	 * Keyed by postal code text. Entries are kept even when they are not valid for the current
	 * mode, since validity is checked when an entry is read.
	 */
	private HashMap<String, CityStateCountry> cache = new HashMap<String, CityStateCountry>();
	
	private EditText postalCodeInput;
	private TextView cityStateView;

	private SessionManager getawayConnector;
	private InputMode inputMode;
	private LaunchDarklyManager launchDarklyManager;

	private Disposable placesDisposable;
	/**
	 * The code the last lookup was started for; when the text changes back to this value, no new
	 * lookup starts.
	 */
	private String requestedPostalCode = null;
	/**
	 * Last city and state line shown for requestedPostalCode, restored when the input returns to
	 * that code.
	 */
	private String cityStateText = null;
	
	public PostalCodeWithCity(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	
	/**
	 * Only a complete entry valid for the mode is shown, and it clears the field error; otherwise
	 * the line is emptied without setting an error.
	 */
	private void applyCityState(CityStateCountry city) {
		if (city != null && city.isValidFor(inputMode)) {
			cityStateText = cityStateView.getResources()
					.getString(R.string.city_state, city.city, city.state);
			cityStateView.setText(cityStateText);
			((TextInputLayout) findViewById(R.id.text_field_post_code)).setError(null);
		} else {
			cityStateView.setText(null);
		}
	}

	public CityStateCountry getCityStateCountry() {
		CityStateCountry city = cache.get(getPostalCode());
		
		// The error reads required for an empty input and invalid otherwise. The invalid case
		// includes a code whose lookup has not yet filled the cache.
		if (city == null || !city.isValidFor(inputMode)) {
			((TextInputLayout) findViewById(R.id.text_field_post_code)).setError(
					getContext().getString(
							TextUtils.isEmpty(postalCodeInput.getText()) ?
									R.string.required : R.string.invalid));
			return null;
		}
		
		((TextInputLayout) findViewById(R.id.text_field_post_code)).setError(null);
		return city;
	}

	public String getPostalCode() {
		return postalCodeInput.getText().toString();
	}
	
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.postal_code, this);
		
		postalCodeInput = (EditText) findViewById(R.id.postal_code);
		cityStateView = (TextView) findViewById(R.id.city_state);
		
		postalCodeInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				cityStateView.setText(null);
				
				// Only look up once the postal code is long enough
				boolean readyToLoadCityState = false;
				if (inputMode == InputMode.UNITED_STATES) {
					// US mode needs exactly 5 characters, which the length filter from
					// setInputMode also caps; international mode needs at least 5.
					readyToLoadCityState = (s.length() == 5);
				} else if (inputMode == InputMode.INTERNATIONAL) {
					readyToLoadCityState = (s.length() >= 5);
				}
				
				if (readyToLoadCityState && !s.toString().equals(requestedPostalCode)) {
					requestedPostalCode = s.toString();
					cityStateText = null;
					lookupPostalCode(requestedPostalCode);
				}
				
				// Trace: typing 94107 starts a lookup, and deleting back to 9410 clears the line.
				// Retyping the 7 matches requestedPostalCode, so no lookup runs and this check
				// restores cityStateText. On a cache hit, applyCityState already filled
				// cityStateText during the first check, so this check shows it again.
				if (readyToLoadCityState && s.toString().equals(requestedPostalCode)) {
					cityStateView.setText(cityStateText);
				}
			}
		});
		
		// Default setting will be to zip
		setInputMode(InputMode.UNITED_STATES);
	}
	
	private void lookupPostalCode(final String postalCode) {
		final CityStateCountry cachedCityState = cache.get(postalCode);
		if (cachedCityState != null) {
			applyCityState(cachedCityState);
		} else {
			
			if (launchDarklyManager.getBooleanFlag("android-places-sdk-integration")) {
				
				if (placesDisposable != null) {
					// Disposing the previous subscription stops an older Places result from
					// arriving after a newer request.
					placesDisposable.dispose();
				}
				
				final String _countryCodes;
				// US mode limits the Places search to the US; international mode passes an empty
				// country filter.
				if (inputMode == InputMode.UNITED_STATES) {
					_countryCodes = "US";
				} else {
					_countryCodes = "";
				}
				
	    		placesDisposable = AddressGeocoder.Companion.getInstance(getContext(), false)
						.geocode(postalCode, 1, _countryCodes)
						.subscribe(
								(result) -> onPlacesResult(postalCode, result),
								this::onPlacesError);
			} else {
				getawayConnector.geocodeAddress(postalCode, new RetrofitCallback<GeocodeResponse>() {

					@Override
					public void success(GeocodeResponse geocode) {
						((TextInputLayout) findViewById(R.id.text_field_post_code)).setError(null);
						CityStateCountry city = CityStateCountry.fromGeocode(geocode);
						// A response with no complete result is not cached and leaves the line
						// empty.
						if (city != null) {
							// Cache it even if it no longer is requested
							cache.put(postalCode, city);
							
							// Only show it if the postal code is still the current one
							if (getPostalCode().equals(postalCode)) {
								applyCityState(city);
							}
						}
					}

					// An IO failure shows the network error and any other failure the generic one;
					// nothing is cached.
					@Override
					public void failure(RetrofitError error) {
						((TextInputLayout) findViewById(R.id.text_field_post_code)).setError(
								postalCodeInput.getContext().getString(
										error.isIoError() ? 
										R.string.network_error : R.string.generic_error));
					}
				});
			}
		}
	}

	/**
	 * Only the first address is read. It is cached as is, even with fields missing, because
	 * applyCityState and getCityStateCountry judge validity later.
	 */
	private void onPlacesResult(String postalCode, final List<GeocodedAddress> geocode) throws Exception {
		CityStateCountry city = new CityStateCountry();
		city.city = geocode.get(0).getCity();
		city.country = geocode.get(0).getCountry();
		city.state = geocode.get(0).getState();
		cache.put(postalCode, city);
		if (getPostalCode().equals(postalCode)) {
			applyCityState(city);
		}
	}

	private void onPlacesError(Throwable throwable) throws Exception {
		Logger2.error(throwable);
		
		cityStateView.setText(null);
		ViewUtil.setErrorWithIcon(postalCodeInput, getContext().getString(
				throwable instanceof IOException ? R.string.network_error : R.string.generic_error));
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Ends a pending Places lookup so its callbacks do not touch a detached view.
		if (placesDisposable != null && !placesDisposable.isDisposed()) {
			placesDisposable.dispose();
		}
	}

	public void clear() {
		postalCodeInput.setText(null);
		cityStateView.setText(null);
	}
	
	/**
	 * Shows the given values directly and caches them under requestedPostalCode rather than the
	 * current text. It therefore pairs with setPostalCode, which sets that field before the text.
	 */
	public void setCityState(String city, String state, String country) {
		cityStateView.setText(getResources().getString(R.string.city_state, city, state));
		((TextInputLayout) findViewById(R.id.text_field_post_code)).setError(null);
		
		CityStateCountry cityStateCountry = new CityStateCountry();
		cityStateCountry.city = city;
		cityStateCountry.state = state;
		cityStateCountry.country = country;
		cache.put(requestedPostalCode, cityStateCountry);
	}

	public void setGetaroundConnector(SessionManager getawayConnector) {
		this.getawayConnector = getawayConnector;
	}
	
	/**
	 * Set what kind of mode input we will be accepting.
	 */
	public void setInputMode(InputMode inputMode) {
		this.inputMode = inputMode;
		if (inputMode == InputMode.UNITED_STATES) {
			postalCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			postalCodeInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});
		} else if (inputMode == InputMode.INTERNATIONAL) {
			// International codes may contain letters, so capitalised text input without
			// suggestions is used and the length limit is removed.
			postalCodeInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
					InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			postalCodeInput.setFilters(new InputFilter[] {});
		}
	}

	public void setLaunchDarklyManager(LaunchDarklyManager launchDarklyManager) {
		this.launchDarklyManager = launchDarklyManager;
	}

	public void setPostalCode(String postalCode) {
		// Set before the text, so the watcher sees a matching code and starts no lookup for it.
		requestedPostalCode = postalCode;
		postalCodeInput.setText(postalCode);
	}
}
