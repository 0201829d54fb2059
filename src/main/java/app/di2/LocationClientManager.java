/*
 * Keeps Google Play location clients in a map under random UUID keys, so callers hold only a
 * string id. createClient builds and stores a client, and every other method looks the client up
 * by that id; for an unknown or removed id, each of them does nothing or returns null or false.
 * Location reads and update requests run only when LocationPermissions reports fine location, and
 * a SecurityException then yields null or no request.
 */
package app.di2;

import android.content.Context;
import android.location.Location;

import api.keys.AppConfig;
import app.common.LocationPermissions;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.HashMap;
import java.util.UUID;

import javax.inject.Inject;

public class LocationClientManager {
  private final Context context;

  private final AppConfig appConfig;

  /**
   * removeClient only drops the entry and does not disconnect the client, so disconnectClient is
   * the step that ends the connection.
   */
  private HashMap<String, GoogleApiClient> clients =
      new HashMap<>();

  @Inject
  public LocationClientManager(Context context, AppConfig appConfig) {
    this.context = context;
    this.appConfig = appConfig;
  }

  public void connectClient(String clientId) {
    final GoogleApiClient client =
        clients.get(clientId);

    if (client != null) {
      client.connect();
    }
  }

  public void removeClient(String clientId) {
    clients.remove(clientId);
  }

  public void disconnectClient(String clientId) {
    final GoogleApiClient client =
        clients.get(clientId);

    if (client != null) {
      client.disconnect();
    }
  }

  /**
   * Returns null for an unknown id, when fine location permission is missing, or when the
   * permission check passes but the call throws SecurityException.
   */
  public Location getLastKnownLocation(String clientId) {
    final GoogleApiClient client =
        clients.get(clientId);

    if (client == null) {
      return null;
    }

    if (LocationPermissions.hasFineLocation(context, appConfig)) {
      try {
        return LocationServices.FusedLocationApi.getLastLocation(client);
      } catch (SecurityException e) {
        return null;
      }
    }

    return null;
  }

  public String createClient(
      final GoogleApiClient.ConnectionCallbacks callbacks,
      final GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {

    final GoogleApiClient client =
        new GoogleApiClient.Builder(context)
            .addApi(LocationServices.API)
            .addConnectionCallbacks(callbacks)
            .addOnConnectionFailedListener(onConnectionFailedListener)
            .build();

    // A random UUID keeps ids unique per client, so two clients built with the same callbacks
    // still get separate entries.
    final String id = UUID.randomUUID().toString();

    clients.put(id, client);

    return id;
  }

  /**
   * Returns false both for an unknown id and for a known client that is not connected.
   */
  public boolean isClientConnected(final String clientId) {
    final GoogleApiClient client =
        clients.get(clientId);

    return client != null && client.isConnected();
  }

  public void removeLocationListener(
      final String clientId,
      final LocationListener listener) {

    final GoogleApiClient client =
        clients.get(clientId);

    // Skips removal when the client is no longer connected.
    if (client != null && client.isConnected()) {
      LocationServices.FusedLocationApi.removeLocationUpdates(client, listener);
    }
  }

  public void requestLocationUpdates(
      final String clientId,
      final LocationListener listener) {

    final GoogleApiClient client =
        clients.get(clientId);

    // Uses a default LocationRequest. Without permission, or if the call throws SecurityException,
    // no updates are requested and the caller is not told.
    if (client != null && LocationPermissions.hasFineLocation(context, appConfig)) {
      try {
        LocationServices.FusedLocationApi.requestLocationUpdates(
            client,
            LocationRequest.create(),
            listener);
      } catch (SecurityException ignored) {
      }
    }
  }
}
