/*
 * Answers a GoogleMap's calls inside a JVM test by routing them to invoke through dynamic proxies.
 * The host builds the GoogleMap around a proxied IGoogleMapDelegate, and invoke dispatches each
 * call by its declaring interface and method name. Robolectric shadows of the fragment, MapView,
 * GoogleMap and Marker find the host and pass it the calls the delegate route does not carry, such
 * as marker creation and listener setters. Camera updates travel as wrapped name-and-arguments
 * arrays from the proxied factory delegate back into move. Map-ready delivery, loading and the
 * loaded callback are each posted to the main looper in that order, so a test sees them only after
 * idling that looper.
 */
package com.raltatia.start;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's stand-in for Google Play services' map renderer, which these machines lack
 * (robolectric.properties registers the shadows below and has Robolectric instrument the classes
 * they stand in for). The app asks whether Play services are there before it places a map: that
 * question answers yes; Google API clients that connect to Play services (location, sign-in) still
 * find none. A map fragment or MapView hands the app its GoogleMap on the main thread, and the map
 * then loads. The map keeps a camera over a Web Mercator world the size of its view (the screen's
 * while it is not laid out): camera updates move it, each move ends with the camera listeners
 * called, and the projection gives screen points and the visible region. Markers keep what the app
 * sets on them; a tap on a marker, on the info window the app's adapter gives, or on the map
 * (tap, tapInfoWindow, tapMap) reaches the app's listeners as on a phone. It draws nothing and
 * fetches no tiles; circles and other shapes are accepted and not kept.
 */
public final class MapHost implements InvocationHandler {
    /**
     * Every callback goes through this handler on the main looper, so nothing reaches the app
     * until a test idles that looper.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Read on each use rather than once, so geometry follows the view's current layout; a null
     * view gives a 1080 by 1920 screen at density 1.
     */
    private final Supplier<View> view;
    private final GoogleMap map;
    /**
     * Callbacks passed to getMapAsync whose delivery has not run yet; the first posted delivery
     * answers all of them and clears the list, so each is called once.
     */
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    /**
     * Starts over 0,0 at zoom 2, the minimum zoom, with no tilt or bearing.
     */
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    /**
     * Clamp range applied in move; the delegate's reset call restores 2 and 21.
     */
    private float minZoom = 2;
    private float maxZoom = 21;
    private boolean myLocation;
    private boolean ready;
    private boolean loaded;
    /**
     * True while a round of camera callbacks is queued, so several moves before the next idle give
     * a single round.
     */
    private boolean moving;
    /**
     * Never reassigned, so every move-started callback reports the developer-animation reason.
     */
    private int moveReason = GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION;
    /**
     * The marker whose info window is open; showInfoWindow keeps this to one marker at a time.
     */
    private Marker shown;
    private View infoWindow;
    /**
     * Counter behind marker ids; it is never reset, not even by clear.
     */
    private int nextId;

    /**
     * Set by the GoogleMap shadow's setters; a null listener drops its event, except a marker tap,
     * which then falls back to opening the window and moving the camera.
     */
    GoogleMap.OnMarkerClickListener markerClick;
    GoogleMap.OnMapClickListener mapClick;
    GoogleMap.OnInfoWindowClickListener infoWindowClick;
    GoogleMap.OnInfoWindowCloseListener infoWindowClose;
    GoogleMap.OnCameraMoveStartedListener moveStarted;
    GoogleMap.OnCameraMoveListener cameraMove;
    GoogleMap.OnCameraIdleListener cameraIdle;
    GoogleMap.InfoWindowAdapter adapter;
    GoogleMap.OnMapLoadedCallback mapLoaded;

    private MapHost(Supplier<View> view) {
        this.view = view;
        // As MapsInitializer does once the maps module is loaded: the factories get their delegates.
        factory(CameraUpdateFactory.class);
        factory(BitmapDescriptorFactory.class);
        // The shadow's host link is set right after construction, so addMarker and the listener
        // setters on this map reach this host.
        map = new GoogleMap(proxy(IGoogleMapDelegate.class, this));
        ((Map) Shadow.extract(map)).host = this;
    }

    /** The renderer of a map fragment, MapView or GoogleMap the app holds. */
    public static MapHost of(Object map) {
        // For a fragment or MapView the host is created in getMapAsync, so this returns null until
        // that has been called on it.
        if (map instanceof GoogleMap) return ((Map) Shadow.extract(map)).host;
        return map instanceof MapView ? ((InView) Shadow.extract(map)).host : ((InFragment) Shadow.extract(map)).host;
    }

    public GoogleMap map() {
        return map;
    }

    public List<Marker> markers() {
        // A copy, so a test can iterate while the app adds or removes markers.
        return new ArrayList<>(markers);
    }

    public CameraPosition camera() {
        return camera;
    }

    /** The window the app's adapter gave for the marker whose info window is shown, if any. */
    public View infoWindow() {
        return infoWindow;
    }

    /** A finger on the marker: the app's listener, or else the map's own answer (window, camera). */
    public void tap(Marker marker) {
        // A listener that returns true consumes the tap: no window opens and the camera stays.
        if (markerClick != null && markerClick.onMarkerClick(marker)) return;
        // The window opens first, closing any other, then the camera centres on the marker at its
        // current zoom; the move's callbacks arrive only after the looper idles.
        marker.showInfoWindow();
        move("newLatLng", marker.getPosition());
    }

    public void tapInfoWindow() {
        // Does nothing when no window is open or no listener is set.
        if (shown != null && infoWindowClick != null) infoWindowClick.onInfoWindowClick(shown);
    }

    public void tapMap(LatLng point) {
        // The open window closes before the click listener runs, so the close listener fires
        // first.
        if (shown != null) shown.hideInfoWindow();
        if (mapClick != null) mapClick.onMapClick(point);
    }

    private void getMapAsync(OnMapReadyCallback callback) {
        waiting.add(callback);
        // Delivery is always posted, never immediate, and loading is posted only after the first
        // delivery, so onMapReady always precedes the load; a later getMapAsync delivers the map
        // again without reloading.
        main.post(() -> {
            for (OnMapReadyCallback next : new ArrayList<>(waiting)) next.onMapReady(map);
            waiting.clear();
            if (!ready) {
                ready = true;
                main.post(this::load);
            }
        });
    }

    /** The first frame is drawn: the camera comes to rest, and the map has loaded. */
    private void load() {
        // Set before moved so that moves after this point also queue callbacks; the first round
        // reports the camera as it stands, including any move made in onMapReady.
        loaded = true;
        moved();
        // Posted after the camera round that moved just queued, so the loaded callback follows
        // camera idle.
        main.post(this::mapLoaded);
    }

    private void mapLoaded() {
        // Cleared before the call, so each callback runs once; setting one again from inside it
        // schedules it anew, since the map is loaded by then.
        GoogleMap.OnMapLoadedCallback callback = mapLoaded;
        mapLoaded = null;
        if (callback != null) callback.onMapLoaded();
    }

    void setOnMapLoadedCallback(GoogleMap.OnMapLoadedCallback callback) {
        mapLoaded = callback;
        // A callback set after loading still runs, on the next post; one set before is delivered
        // by load's own post.
        if (loaded && callback != null) main.post(this::mapLoaded);
    }

    private int width() {
        View v = view.get();
        // A laid-out width wins; an unmeasured view gives the display's width in pixels.
        return v != null && v.getWidth() > 0 ? v.getWidth() : v == null ? 1080 : v.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        View v = view.get();
        return v != null && v.getHeight() > 0 ? v.getHeight() : v == null ? 1920 : v.getResources().getDisplayMetrics().heightPixels;
    }

    /** The world's width in pixels at the camera's zoom (256 dp tiles). */
    private double world(float zoom) {
        View v = view.get();
        // Example: density 2 at zoom 3 gives 256 × 2 × 8 = 4096 pixels.
        float density = v == null ? 1 : v.getResources().getDisplayMetrics().density;
        return 256 * density * Math.pow(2, zoom);
    }

    private static double x(double lng) {
        // Longitude as a fraction of the world's width: -180 gives 0, 0 gives 0.5, 180 gives 1.
        return (lng + 180) / 360;
    }

    private static double y(double lat) {
        // Web Mercator y as a fraction of the world's height: latitude 0 gives 0.5 and northern
        // latitudes give less, so screen y grows southward.
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private Point toScreen(LatLng point) {
        double world = world(camera.zoom);
        // Offset from the camera target in world fractions, scaled to pixels and added to the
        // view's centre; tilt and bearing are ignored. Example: camera at 0,0, zoom 0, density 1,
        // a 1080-wide view: longitude 90 gives 540 + (0.75 − 0.5) × 256 = 604.
        return new Point((int) Math.round(width() / 2.0 + (x(point.longitude) - x(camera.target.longitude)) * world),
                (int) Math.round(height() / 2.0 + (y(point.latitude) - y(camera.target.latitude)) * world));
    }

    private LatLng fromScreen(double px, double py) {
        double world = world(camera.zoom);
        // The inverse of toScreen: the pixel offset from the centre back to world fractions, then
        // the inverse Mercator for latitude; y 0.5 gives latitude 0.
        double x = x(camera.target.longitude) + (px - width() / 2.0) / world;
        double y = y(camera.target.latitude) + (py - height() / 2.0) / world;
        double lat = 90 - 360 * Math.atan(Math.exp((y - 0.5) * 2 * Math.PI)) / Math.PI;
        return new LatLng(lat, x * 360 - 180);
    }

    private VisibleRegion visibleRegion() {
        int w = width();
        int h = height();
        // nearLeft is the bottom-left pixel corner and farRight the top-right; the bounds span
        // these two, and the other corners come from the remaining two.
        LatLng nearLeft = fromScreen(0, h);
        LatLng farRight = fromScreen(w, 0);
        return new VisibleRegion(nearLeft, fromScreen(w, h), fromScreen(0, 0), farRight, new LatLngBounds(nearLeft, farRight));
    }

    /** The camera that fits the bounds in a w by h view, less the padding on each side. */
    private CameraPosition fit(LatLngBounds bounds, int w, int h, int padding) {
        double west = x(bounds.southwest.longitude);
        double east = x(bounds.northeast.longitude);
        // A box crossing the antimeridian has east before west; adding one world width makes the
        // span positive.
        if (east < west) east += 1;
        double north = y(bounds.northeast.latitude);
        double south = y(bounds.southwest.latitude);
        double tile = world(0);
        // Zoom is log2 of the room left after padding divided by the span's pixels at zoom 0,
        // taking the smaller axis so both fit. Example: a quarter-world span is 64 px at density
        // 1; (1080 − 2 × 12) / 64 = 16.5, so the zoom is about 4.04. A zero span on both axes
        // gives infinity, which move clamps to the maximum.
        double zoom = Math.min(Math.log((w - 2.0 * padding) / ((east - west) * tile)),
                Math.log((h - 2.0 * padding) / ((south - north) * tile))) / Math.log(2);
        // The centre is the midpoint in projected space, so its latitude is the Mercator midpoint,
        // not the average of the two latitudes.
        double y = (north + south) / 2;
        double lat = 90 - 360 * Math.atan(Math.exp((y - 0.5) * 2 * Math.PI)) / Math.PI;
        return new CameraPosition(new LatLng(lat, ((west + east) / 2) * 360 - 180), (float) zoom, 0, 0);
    }

    private void move(String how, Object... a) {
        LatLng target = camera.target;
        float zoom = camera.zoom;
        CameraPosition next = null;
        // Names match CameraUpdateFactory's delegate method names; any other name throws
        // IllegalArgumentException.
        switch (how) {
            case "newCameraPosition": next = (CameraPosition) a[0]; break;
            case "newLatLng": target = (LatLng) a[0]; break;
            case "newLatLngZoom": target = (LatLng) a[0]; zoom = (Float) a[1]; break;
            case "newLatLngBounds": next = fit((LatLngBounds) a[0], width(), height(), (Integer) a[1]); break;
            // Steps from the current zoom before the clamp, so zoomOut at 2 stays at 2.
            case "zoomIn": zoom += 1; break;
            case "zoomOut": zoom -= 1; break;
            case "zoomTo": zoom = (Float) a[0]; break;
            default: throw new IllegalArgumentException(how);
        }
        // Updates that give no full position keep the current tilt and bearing.
        if (next == null) next = new CameraPosition(target, zoom, camera.tilt, camera.bearing);
        // Zoom is clamped to the preference range; for example newLatLngZoom with 25 ends at 21.
        camera = new CameraPosition(next.target, Math.max(minZoom, Math.min(maxZoom, next.zoom)), next.tilt, next.bearing);
        // Before loading, the camera changes without callbacks; load's own round reports it.
        if (loaded) moved();
    }

    /** A camera move ends on the next frame: move started, moved, idle. */
    private void moved() {
        // A queued round runs after this move anyway, so a second move adds nothing; a listener
        // that asks for the camera reads the latest one.
        if (moving) return;
        moving = true;
        main.post(() -> {
            moving = false;
            // One post gives the sequence started, one move, idle.
            if (moveStarted != null) moveStarted.onCameraMoveStarted(moveReason);
            if (cameraMove != null) cameraMove.onCameraMove();
            if (cameraIdle != null) cameraIdle.onCameraIdle();
        });
    }

    Marker addMarker(MarkerOptions options) throws ReflectiveOperationException {
        Constructor<?> constructor = null;
        // Takes the constructor with a single interface parameter and builds the marker around a
        // proxy of that interface, so the marker's own delegate calls also land in invoke.
        for (Constructor<?> next : Marker.class.getDeclaredConstructors()) {
            if (next.getParameterCount() == 1 && next.getParameterTypes()[0].isInterface()) constructor = next;
        }
        constructor.setAccessible(true);
        Marker marker = (Marker) constructor.newInstance(proxy(constructor.getParameterTypes()[0], this));
        Pin pin = Shadow.extract(marker);
        pin.host = this;
        pin.id = "m" + nextId++;
        // Options are copied once; later setters change only the shadow's fields, and other
        // options such as the icon are not kept.
        pin.position = options.getPosition();
        pin.title = options.getTitle();
        pin.snippet = options.getSnippet();
        pin.visible = options.isVisible();
        markers.add(marker);
        return marker;
    }

    private void showInfoWindow(Marker marker) {
        // Another marker's window closes first, firing its close listener; showing the same marker
        // again asks the adapter anew without any close.
        if (shown != null && shown != marker) shown.hideInfoWindow();
        shown = marker;
        // getInfoWindow is asked first, and getInfoContents only when it returns null; with no
        // adapter no view is kept, though the marker still counts as shown.
        infoWindow = adapter == null ? null : adapter.getInfoWindow(marker);
        if (infoWindow == null && adapter != null) infoWindow = adapter.getInfoContents(marker);
    }

    private void hideInfoWindow(Marker marker) {
        // Hiding a marker whose window is not open does nothing and fires no close listener.
        if (shown != marker) return;
        shown = null;
        infoWindow = null;
        if (infoWindowClose != null) infoWindowClose.onInfoWindowClose(marker);
    }

    private void remove(Marker marker) {
        // Removing the shown marker clears its window without the close listener.
        if (shown == marker) {
            shown = null;
            infoWindow = null;
        }
        markers.remove(marker);
    }

    /**
     * The map's delegate, its projection and the camera updates answer here by their names;
     * anything else the map is handed (shapes, settings) is taken and answers the type's default.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        Class<?> type = method.getDeclaringClass();
        String name = method.getName();
        // A factory call returns its own method name and arguments wrapped together; the map's
        // move calls unwrap this pair and pass it to move.
        if (type == ICameraUpdateFactoryDelegate.class) return ObjectWrapper.wrap(new Object[] {name, args});
        if (type == IProjectionDelegate.class) {
            switch (name) {
                case "toScreenLocation": return ObjectWrapper.wrap(toScreen((LatLng) args[0]));
                case "fromScreenLocation": {
                    // The point arrives wrapped; its fields are integer pixels.
                    Point point = (Point) ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                    return fromScreen(point.x, point.y);
                }
                case "getVisibleRegion": return visibleRegion();
                default: break;
            }
        }
        if (type == IGoogleMapDelegate.class) {
            switch (name) {
                case "getCameraPosition": return camera;
                case "moveCamera": case "animateCamera": case "animateCameraWithCallback":
                case "animateCameraWithDurationAndCallback": {
                    Object[] update = (Object[]) ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                    move((String) update[0], update[1] == null ? new Object[0] : (Object[]) update[1]);
                    return null;
                }
                // Each call gives a new proxy, and every projection call reads the camera at that
                // moment.
                case "getProjection": return proxy(IProjectionDelegate.class, this);
                // Drops every marker and the open window without the close listener; ids keep
                // counting.
                case "clear": markers.clear(); shown = null; infoWindow = null; return null;
                case "setMinZoomPreference": minZoom = (Float) args[0]; return null;
                case "setMaxZoomPreference": maxZoom = (Float) args[0]; return null;
                case "resetMinMaxZoomPreference": minZoom = 2; maxZoom = 21; return null;
                // Fixed values, unaffected by the zoom preferences set above.
                case "getMinZoomLevel": return 2f;
                case "getMaxZoomLevel": return 21f;
                case "setMyLocationEnabled": myLocation = (Boolean) args[0]; return null;
                case "isMyLocationEnabled": return myLocation;
                // Any style is reported as applied.
                case "setMapStyle": return true;
                default: break;
            }
        }
        Class<?> returns = method.getReturnType();
        // Fallback: a wrapped return echoes the first argument, an interface return gets another
        // proxy so chained calls such as the UI settings delegate keep working, primitives get
        // zero or false, and other objects get null.
        if (returns == IObjectWrapper.class) return ObjectWrapper.wrap(args == null ? null : args[0]);
        if (returns.isInterface()) return proxy(returns, this);
        if (returns == boolean.class) return false;
        if (returns == int.class) return 0;
        if (returns == float.class) return 0f;
        if (returns == double.class) return 0d;
        return null;
    }

    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        // Defined in the interface's own class loader, with the one handler receiving every
        // method.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler));
    }

    /** The factory's delegate, a static field of an interface type, answers here. */
    private void factory(Class<?> factory) {
        try {
            // Replaces every static interface-typed field of the factory, so all its delegate
            // calls reach invoke.
            for (Field field : factory.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType().isInterface()) {
                    field.setAccessible(true);
                    field.set(null, proxy(field.getType(), this));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Play services are there for the app's check before it places a map. */
    @Implements(value = GoogleApiAvailability.class, isInAndroidSdk = false)
    public static class PlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Implements(value = SupportMapFragment.class, isInAndroidSdk = false)
    public static class InFragment {
        @RealObject SupportMapFragment fragment;
        MapHost host;

        @Implementation
        protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            // An empty frame replaces the map's view, so getView gives the host a real view to
            // size against once it is laid out.
            return new FrameLayout(inflater.getContext());
        }

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            // Made on the first call and reused, so one fragment keeps one GoogleMap and one set
            // of markers.
            if (host == null) host = new MapHost(fragment::getView);
            host.getMapAsync(callback);
        }
    }

    @Implements(value = MapView.class, isInAndroidSdk = false)
    public static class InView extends ShadowViewGroup {
        @RealObject MapView view;
        MapHost host;

        /**
         * Empty, so the real MapView's create does no work here.
         */
        @Implementation
        protected void onCreate(Bundle state) {
        }

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            // Same as the fragment, with the MapView itself as the view to size against.
            if (host == null) host = new MapHost(() -> view);
            host.getMapAsync(callback);
        }
    }

    /** The map's calls whose delegate side the host can't name: they land on its renderer. */
    @Implements(value = GoogleMap.class, isInAndroidSdk = false)
    public static class Map {
        /**
         * Set by the MapHost constructor right after it builds the map.
         */
        MapHost host;

        @Implementation
        protected Marker addMarker(MarkerOptions options) throws ReflectiveOperationException {
            return host.addMarker(options);
        }

        @Implementation
        protected void setOnMarkerClickListener(GoogleMap.OnMarkerClickListener listener) {
            // Replaces any earlier listener; null removes it.
            host.markerClick = listener;
        }

        @Implementation
        protected void setOnMapClickListener(GoogleMap.OnMapClickListener listener) {
            host.mapClick = listener;
        }

        @Implementation
        protected void setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener listener) {
            host.infoWindowClick = listener;
        }

        @Implementation
        protected void setOnInfoWindowCloseListener(GoogleMap.OnInfoWindowCloseListener listener) {
            host.infoWindowClose = listener;
        }

        @Implementation
        protected void setOnCameraMoveStartedListener(GoogleMap.OnCameraMoveStartedListener listener) {
            host.moveStarted = listener;
        }

        @Implementation
        protected void setOnCameraMoveListener(GoogleMap.OnCameraMoveListener listener) {
            host.cameraMove = listener;
        }

        @Implementation
        protected void setOnCameraIdleListener(GoogleMap.OnCameraIdleListener listener) {
            host.cameraIdle = listener;
        }

        @Implementation
        protected void setInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {
            // Read each time a window opens, so a new adapter applies to the next window shown.
            host.adapter = adapter;
        }

        @Implementation
        protected void setOnMapLoadedCallback(GoogleMap.OnMapLoadedCallback callback) {
            host.setOnMapLoadedCallback(callback);
        }
    }

    /** A marker: what the app sets on it, and its info window on the host's map. */
    @Implements(value = Marker.class, isInAndroidSdk = false)
    public static class Pin {
        @RealObject Marker marker;
        MapHost host;
        /**
         * Assigned by the host as m followed by its counter.
         */
        String id;
        LatLng position;
        String title;
        String snippet;
        Object tag;
        boolean visible;

        @Implementation
        protected String getId() {
            return id;
        }

        @Implementation
        protected LatLng getPosition() {
            return position;
        }

        @Implementation
        protected void setPosition(LatLng position) {
            this.position = position;
        }

        @Implementation
        protected String getTitle() {
            return title;
        }

        @Implementation
        protected void setTitle(String title) {
            this.title = title;
        }

        @Implementation
        protected String getSnippet() {
            return snippet;
        }

        @Implementation
        protected void setSnippet(String snippet) {
            this.snippet = snippet;
        }

        @Implementation
        protected Object getTag() {
            return tag;
        }

        @Implementation
        protected void setTag(Object tag) {
            this.tag = tag;
        }

        @Implementation
        protected boolean isVisible() {
            return visible;
        }

        @Implementation
        protected void setVisible(boolean visible) {
            this.visible = visible;
        }

        @Implementation
        protected void showInfoWindow() {
            host.showInfoWindow(marker);
        }

        @Implementation
        protected void hideInfoWindow() {
            host.hideInfoWindow(marker);
        }

        @Implementation
        protected boolean isInfoWindowShown() {
            // True only for the one marker whose window is open.
            return host.shown == marker;
        }

        @Implementation
        protected void remove() {
            // Only the host's list and window change; the shadow keeps its fields, so getters
            // still answer afterwards.
            host.remove(marker);
        }

        /** The marker's equality: these stand for the marker's own, not the shadow's. */
        @Implementation
        @Override
        public boolean equals(Object other) {
            // Identity with the real marker, so removal from the host's list finds it, and two
            // markers at the same place stay distinct.
            return other == marker;
        }

        @Implementation
        @Override
        public int hashCode() {
            // Agrees with the identity equality above.
            return System.identityHashCode(marker);
        }
    }
}
