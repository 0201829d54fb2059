package app.di2;

import android.content.Context;
import android.location.Location;

import api.keys.AppConfig;
import app.common.LocationPermissions;

import com.google.android.gms.common.api.d_2;
import com.google.android.gms.location.LocationRequest;

import java.util.HashMap;
import java.util.UUID;

/**
 * Clients are keyed by random UUID strings. With an unknown id, every method does nothing or
 * returns null or false.
 */
public class LocationClientManager {
  private final Context context;

  private final AppConfig appConfig;

  private HashMap<String, com.google.android.gms.common.api.d_2> clients =
      new HashMap<>();

  public LocationClientManager(Context context, AppConfig appConfig) {
    this.context = context;
    this.appConfig = appConfig;
  }

  public void connectClient(String clientId) {
    final d_2 client =
        clients.get(clientId);

    if (client != null) {
      client.d();
    }
  }

  /**
   * This only drops the map entry; nothing is called on the client itself.
   */
  public void removeClient(String clientId) {
    clients.remove(clientId);
  }

  public void disconnectClient(String clientId) {
    final d_2 client =
        clients.get(clientId);

    if (client != null) {
      client.e();
    }
  }

  public Location getLastKnownLocation(String clientId) {
    final d_2 client =
        clients.get(clientId);

    if (client == null) {
      return null;
    }

    // Returns null for an unknown id, without fine-location permission, or on SecurityException.
    if (LocationPermissions.hasFineLocation(context, appConfig)) {
      try {
        return fm.e_2.b.a(client);
      } catch (SecurityException e) {
        return null;
      }
    }

    return null;
  }

  public String createClient(
      final d_2.b_2 callbacks,
      final d_2.c_2 onConnectionFailedListener) {

    final d_2 client =
        new d_2.a_2(context)
            .a(fm.e_2.a)
            .b(callbacks)
            .c(onConnectionFailedListener)
            .d();

    // The random id is the only handle to the client. If it is lost, the entry stays in the map.
    final String id = UUID.randomUUID().toString();

    clients.put(id, client);

    return id;
  }

  public boolean isClientConnected(final String clientId) {
    final d_2 client =
        clients.get(clientId);

    return client != null && client.k();
  }

  public void removeLocationListener(
      final String clientId,
      final fm.d_2 listener) {

    final d_2 client =
        clients.get(clientId);

    if (client != null && client.k()) {
      fm.e_2.b.c(client, listener);
    }
  }

  public void requestLocationUpdates(
      final String clientId,
      final fm.d_2 listener) {

    final d_2 client =
        clients.get(clientId);

    // Without permission, or on SecurityException, nothing happens and the caller gets no signal.
    if (client != null && LocationPermissions.hasFineLocation(context, appConfig)) {
      try {
        fm.e_2.b.b(
            client,
            LocationRequest.g2(),
            listener);
      } catch (SecurityException ignored) {
      }
    }
  }
}
