// Stand-in for Google Maps' GoogleMap (the Maps client is served only for AndroidX here): keeps
// its markers and camera position and calls the listeners set on it. Camera moves are applied at
// once and followed by the camera-idle listener. A few public methods (marked "for the host")
// let a test reach the markers and play taps on them.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    /** Width of the whole world, in dp, at zoom 0. */
    private static final double WORLD_SIZE_DP = 256.0;
    /** Map size used while the map's view has not been laid out. */
    private static final int DEFAULT_WIDTH_PX = 1080;
    private static final int DEFAULT_HEIGHT_PX = 1920;

    private final SupportMapFragment fragment;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private Marker shownInfoWindowMarker;

    private OnCameraIdleListener onCameraIdleListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        float zoom = update.bounds != null ? zoomToFit(update.bounds, update.padding) : update.zoom;
        cameraPosition = new CameraPosition(update.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
        if (callback != null) {
            callback.onFinish();
        }
        if (onCameraIdleListener != null) {
            onCameraIdleListener.onCameraIdle();
        }
    }

    /** For the host (tests): the markers now on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /**
     * For the host (tests): a tap on the marker. Unless the marker-click listener consumes it, the
     * marker's info window opens. Returns whether the listener consumed it.
     */
    public boolean performMarkerClick(Marker marker) {
        boolean consumed = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
        if (!consumed) {
            marker.showInfoWindow();
        }
        return consumed;
    }

    /** For the host (tests): a tap on the marker's info window. */
    public void performInfoWindowClick(Marker marker) {
        if (onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /**
     * For the host (tests): the view the info window adapter gives for the marker (its whole
     * window, else its contents), or null when there is no adapter or it gives none.
     */
    public View getInfoWindowView(Marker marker) {
        if (infoWindowAdapter == null) {
            return null;
        }
        View window = infoWindowAdapter.getInfoWindow(marker);
        return window != null ? window : infoWindowAdapter.getInfoContents(marker);
    }

    /** Used by Marker: the marker whose info window is open, null for none. */
    public Marker getShownInfoWindowMarker() {
        return shownInfoWindowMarker;
    }

    /** Used by Marker.showInfoWindow and hideInfoWindow. */
    public void showInfoWindow(Marker marker) {
        shownInfoWindowMarker = marker;
    }

    /** Used by Marker.remove. */
    public void removeMarker(Marker marker) {
        markers.remove(marker);
        if (shownInfoWindowMarker == marker) {
            shownInfoWindowMarker = null;
        }
    }

    /**
     * The largest zoom at which the bounds, in Web Mercator, fit the map's view less the padding
     * on each side.
     */
    private float zoomToFit(LatLngBounds bounds, int padding) {
        View mapView = fragment.getView();
        int widthPx = mapView != null && mapView.getWidth() > 0 ? mapView.getWidth() : DEFAULT_WIDTH_PX;
        int heightPx = mapView != null && mapView.getHeight() > 0 ? mapView.getHeight() : DEFAULT_HEIGHT_PX;
        DisplayMetrics metrics = fragment.getContext() != null
                ? fragment.getContext().getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
        double worldSizePx = WORLD_SIZE_DP * metrics.density;
        double availableWidth = Math.max(1, widthPx - 2 * padding);
        double availableHeight = Math.max(1, heightPx - 2 * padding);

        double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
        double latFraction = mercatorY(bounds.southwest.latitude) - mercatorY(bounds.northeast.latitude);
        double zoomX = lngFraction > 0 ? log2(availableWidth / (worldSizePx * lngFraction)) : MAX_ZOOM;
        double zoomY = latFraction > 0 ? log2(availableHeight / (worldSizePx * latFraction)) : MAX_ZOOM;
        return (float) Math.min(zoomX, zoomY);
    }

    /** Latitude to Web Mercator y, from 0 (north edge) to 1 (south edge). */
    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
