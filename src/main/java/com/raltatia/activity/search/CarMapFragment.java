/*
 * Shows one car's position on a map and lets the user recenter the map on their own location. The
 * car, a strain string and the parking and distance texts come from the host activity's intent.
 * Once the map is ready, an overlay draws either a marker or a radius for the car. A location
 * client is created in onCreate and identified by a token. It is connected in onStart and
 * disconnected in onStop, and the custom my-location button depends on it. When no fix is known
 * yet, a handler that holds the fragment weakly posts a delayed timeout.
 */
package com.raltatia.activity.search;

import javax.inject.Inject;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import api.keys.AppConfig;

import app.common.CarZoneHelper;
import app.common.LocationHelper;
import app.common.LocationPermissions;
import app.common.RentalFilter;
import app.crashreport.CrashReporter;
import app.di2.LocationClientManager;
import app.di3.SnackbarUtils;
import logging.AppLogger;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltatia.activity.trips.ParkingMapOverlay;
import com.raltatia.android.R;
import com.raltatia.api_old.getaround3.model.data.SmallCar;
import com.raltatia.core.analytics.ScreenTrackable;
import com.raltatia.util.Clock;
import com.raltatia.util.ViewUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.location.LocationListener;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.lang.ref.WeakReference;

/**
 * Shows a car's parking location on a map.
 */
public class CarMapFragment extends Hilt_CarMapFragment implements ScreenTrackable, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * These fields are filled by ButterKnife.bind in onCreateView and stay null before that.
     * Callbacks such as onConnected that touch them assume the view already exists.
     */
    @BindView(R.id.map_fragment_container)
    protected ViewGroup mapContainer;
    @BindView(R.id.mylocation_button)
    protected View mylocationButton;
    @BindView(R.id.car_parking)
    protected TextView carParking;
    @BindView(R.id.car_distance)
    protected TextView carDistance;

    /**
     * These must be injected before onCreate runs, because onCreate already calls
     * googleApiClientConnector.
     */
    @Inject
    Clock clock;
    @Inject
    AppConfig configs;
    @Inject
    LocationClientManager googleApiClientConnector;

    /**
     * Null until onMapReady runs. The click handler and the location listener check it before
     * moving the camera.
     */
    private GoogleMap map;
    /**
     * Built in onMapReady. refresh draws into it, so refresh is only called after it exists.
     */
    private ParkingMapOverlay carMap;
    /**
     * The key returned by createClient in onCreate. Every connector call passes it to select this
     * fragment's client.
     */
    private String googleApiClientToken;

    /**
     * Created in onCreateView. It carries the timeout that ends a location request nobody
     * answered.
     */
    private CarMapHandler handler;
    private String strain;
    private SmallCar car;

    /**
     * A one-shot listener. The first non-null fix unregisters it and cancels the pending timeout,
     * so the no-location snackbar cannot follow a successful fix.
     */
    private LocationListener myLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                googleApiClientConnector.removeLocationListener(googleApiClientToken, this);
                handler.removeMessages(CarMapHandler.NO_LOCATION_FOR_MY_LOCATION);

                if (map != null) {
                    map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                }
            }
        }
    };

    /**
     * Draws the car on the overlay and fills the texts from the activity's intent. It returns
     * early when the activity is gone or finishing, or when no car was read. A car without both
     * coordinates gets no drawing but still gets its texts.
     */
    private void refresh() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        Intent i = getActivity().getIntent();
        if (car == null) {
            return;
        }

        if (car.latitude != null && car.longitude != null) {
            // When isNotStreetFloating is true, a single marker is drawn. Otherwise a circle of
            // car.parking_radius is drawn instead of a point.
            if (CarZoneHelper.Companion.isNotStreetFloating(car)) {
                carMap.drawMarker();
            } else {
                carMap.drawRadius(car.parking_radius);
            }
        }

        carParking.setText(i.getStringExtra("parking"));

        // Without a distance extra, the distance line is hidden rather than left blank.
        if (i.hasExtra("distance")) {
            carDistance.setText(i.getStringExtra("distance"));
        } else {
            carDistance.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the map's built-in button with the layout's own button. Its click runs three checks
     * in order: GPS on, fine-location permission granted, client connected. A failing GPS or
     * permission check starts a request; an unconnected client makes the click do nothing.
     */
    private void setupMap() {
        if (map == null) {
            return;
        }

        map.getUiSettings().setMyLocationButtonEnabled(false);
        // The location layer stays off until showCurrentLocation calls enableIfPermitted.
        LocationHelper.disableLocation(map);
        mylocationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (map == null) {
                    return;
                }

                if (!configs.isGpsEnabled()) {
                    ViewUtil.requestLocation(configs, CarMapFragment.this);
                    return;
                }

                if (!configs.hasFineLocationPermission()) {
                    // Request code 100 is matched in onRequestPermissionsResult, which calls
                    // showCurrentLocation once the permission is granted.
                    LocationPermissions.requestFineLocation(CarMapFragment.this, 100);
                    return;
                }

                if (!googleApiClientConnector.isClientConnected(googleApiClientToken)) {
                    return;
                }

                showCurrentLocation();
            }
        });
    }

    /**
     * Moves the camera to the last known fix immediately when one exists. Otherwise it requests
     * updates and schedules NO_LOCATION_FOR_MY_LOCATION 2000 ms ahead. Whichever comes first
     * cancels the other: a fix through myLocationListener, or the timeout through the handler.
     */
    private void showCurrentLocation() {
        LocationHelper.enableIfPermitted(getActivity(), map);

        Location lastLocation = googleApiClientConnector.getLastKnownLocation(googleApiClientToken);
        if (lastLocation != null) {
            map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())));
        } else {
            handler.sendEmptyMessageDelayed(CarMapHandler.NO_LOCATION_FOR_MY_LOCATION, 2000);
            googleApiClientConnector.requestLocationUpdates(googleApiClientToken, myLocationListener);
        }
    }

    /**
     * Runs when the 2000 ms timeout fires. Removing the listener first stops a late fix from
     * moving the camera after the error is shown.
     */
    private void showNoLocationForMyLocationError() {
        googleApiClientConnector.removeLocationListener(googleApiClientToken, myLocationListener);
        SnackbarUtils.Companion.makeShort(getActivity(), getView(), R.string.no_location_title);
    }

    @Override
    public String getScreenName() {
        return "car_profile_location";
    }

    /**
     * For code 1005, RESULT_OK opens the location settings screen, and any other result stops
     * here. Every other code goes to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1005:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                configs.openLocationSettings(this);
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Connecting alone does not show the button; it appears only when Play services are
        // reported available.
        mylocationButton.setVisibility(configs.isPlayServicesAvailable() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // If a resolution exists, it is launched under request code 1006, and a launch failure is
        // logged and reported while the button stays as it was. Without a resolution, the button
        // is hidden.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(getActivity(), 1006);
            } catch (IntentSender.SendIntentException e) {
                AppLogger.d(Log.getStackTraceString(e));
                CrashReporter.logException(e);
            }
        } else {
            mylocationButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        mylocationButton.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The token must exist before onStart connects it. onStop disconnects it and onDestroy
        // removes it.
        googleApiClientToken = googleApiClientConnector.createClient(this, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The handler is created before the map callback can run, so showCurrentLocation always
        // has a handler to post the timeout to.
        handler = new CarMapHandler(this);
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_car_map, container, false);
        ButterKnife.bind(this, v);

        this.car = ViewUtil.getIntentObject(getActivity().getIntent(), "car", SmallCar.class);
        this.strain = getActivity().getIntent().getStringExtra("strain");

        // The superclass supplies the map view. Inserting it at index 0 places it before the
        // container's other children, so the bound views are drawn over it.
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        mapContainer.addView(mapView, 0);

        // The overlay is built only after map is set and setupMap has run. refresh runs only after
        // the overlay shows the car. A car without both coordinates gets neither, so its texts
        // stay unset.
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                setupMap();
                carMap = new ParkingMapOverlay(getActivity(), clock, map, ParkingMapOverlay.Style.CAR_PROFILE);
                if (car.latitude != null && car.longitude != null) {
                    carMap.showLocation(car.latitude, car.longitude, null, RentalFilter.StrainParser.isRideshare(strain));
                    refresh();
                }
            }
        });

        return v;
    }

    @Override
    public void onDestroy() {
        googleApiClientConnector.removeClient(googleApiClientToken);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any pending no-location timeout so it cannot fire while the fragment is paused.
        handler.removeMessages(CarMapHandler.NO_LOCATION_FOR_MY_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 100) {
            // An empty grantResults array, as happens when the request is cancelled, counts as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showCurrentLocation();
            } else {
                // When shouldShowLocationRationale is false, the location dialog is posted through
                // the activity's fragment manager instead.
                if (!configs.shouldShowLocationRationale(this)) {
                    LocationPermissions.postLocationDialog(getActivity().getSupportFragmentManager());
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connect and disconnect are paired with onStart and onStop, so the client is only
        // connected while the fragment is started.
        googleApiClientConnector.connectClient(googleApiClientToken);
    }

    @Override
    public void onStop() {
        googleApiClientConnector.disconnectClient(googleApiClientToken);
        super.onStop();
    }

    /**
     * Holds the fragment through a WeakReference, so queued messages do not keep it reachable. A
     * message that arrives after the fragment is collected is dropped. Only
     * NO_LOCATION_FOR_MY_LOCATION is handled.
     */
    protected static class CarMapHandler extends Handler {
        public static final int NO_LOCATION_FOR_MY_LOCATION = 0;

        private final WeakReference<CarMapFragment> fragment;

        public CarMapHandler(CarMapFragment f) {
            this.fragment = new WeakReference<CarMapFragment>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragment.get() == null) {
                return;
            }

            switch (msg.what) {
                case NO_LOCATION_FOR_MY_LOCATION:
                    fragment.get().showNoLocationForMyLocationError();
                    break;
            }
        }
    }
}
