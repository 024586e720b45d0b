// Stand-in for Google Play services maps (com.google.android.gms.maps.GoogleMap). Nothing is
// drawn: the map keeps its type, UI settings, markers, polygons, camera and the listeners the
// app sets. Camera updates apply at once (then the camera-change listener and the
// CancelableCallback's onFinish run). The map-loaded callback runs once the fragment's view is
// laid out and shown. Tests "tap" through getMarkers()/getPolygons() and the listener getters.
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polygon> polygons = new ArrayList<Polygon>();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private int nextMarkerId;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMapLoadedCallback onMapLoadedCallback;
    private View view;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            fireLoadedIfShown();
        }
    };

    GoogleMap() {
    }

    /** Called by SupportMapFragment with its view (null when the view goes). */
    void setView(View newView) {
        if (view != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        view = newView;
        if (view != null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            postLoadedCheck();
        }
    }

    private void postLoadedCheck() {
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    fireLoadedIfShown();
                }
            });
        }
    }

    private void fireLoadedIfShown() {
        OnMapLoadedCallback callback = onMapLoadedCallback;
        if (callback != null && view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
            onMapLoadedCallback = null;
            callback.onMapLoaded();
        }
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Only a flag is stored, and no permission is checked; the Maps SDK throws a SecurityException
     * here when location permission has not been granted.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options);
        markers.add(marker);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        return polygon;
    }

    /** Removes every marker and polygon; marker ids keep counting. */
    public void clear() {
        markers.clear();
        polygons.clear();
    }

    /**
     * The Maps SDK's GoogleMap has no getter for markers or polygons, nor for the listeners below.
     * This returns the live list itself, so a test sees every marker added since the last clear
     * and can pick one to pass to a listener.
     */
    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Polygon> getPolygons() {
        return polygons;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = resolve(update);
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(camera);
        }
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /**
     * durationMs is ignored, the camera is already at its target when this returns, and onFinish
     * runs before return, so onCancel is never called. In the Maps SDK the animation plays over
     * time, and onFinish or onCancel comes later.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    private CameraPosition resolve(CameraUpdate update) {
        if (update.position != null) {
            return update.position;
        }
        if (update.target != null) {
            return new CameraPosition(update.target, update.zoom, camera.tilt, camera.bearing);
        }
        int width = view == null ? 0 : view.getWidth();
        int height = view == null ? 0 : view.getHeight();
        if (width == 0 || height == 0) {
            throw new IllegalStateException("Map size can't be 0: the map view has not been laid out yet.");
        }
        // Web Mercator: the whole world is 256 dp wide at zoom 0; x and y below are in worlds.
        LatLngBounds bounds = update.bounds;
        double west = (bounds.southwest.longitude + 180) / 360;
        double east = (bounds.northeast.longitude + 180) / 360;
        double north = mercatorY(bounds.northeast.latitude);
        double south = mercatorY(bounds.southwest.latitude);
        double world = 256 * view.getResources().getDisplayMetrics().density;
        double zoomX = Math.log((width - 2.0 * update.padding) / (world * Math.max(east - west, 1e-9))) / Math.log(2);
        double zoomY = Math.log((height - 2.0 * update.padding) / (world * Math.max(south - north, 1e-9))) / Math.log(2);
        float zoom = (float) Math.max(2, Math.min(21, Math.min(zoomX, zoomY)));
        double centerLat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - (north + south)))));
        LatLng center = new LatLng(centerLat, (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        return new CameraPosition(center, zoom, 0, 0);
    }

    private static double mercatorY(double latitude) {
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)) / (2 * Math.PI);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public OnMapClickListener getOnMapClickListener() {
        return onMapClickListener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public OnInfoWindowClickListener getOnInfoWindowClickListener() {
        return onInfoWindowClickListener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public OnCameraChangeListener getOnCameraChangeListener() {
        return onCameraChangeListener;
    }

    /** The callback runs once, when the map view is (or next gets) laid out and shown. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
        postLoadedCheck();
    }
}
