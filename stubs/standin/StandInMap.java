package standin;

import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.zzab;
import com.google.android.gms.maps.internal.zzh;
import com.google.android.gms.maps.internal.zzn;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the map renderer of Google Play services, which these machines lack: a GoogleMap
 * over a delegate that keeps the markers added to it, its camera and the listeners handed to it,
 * and draws nothing. A caller can open a marker's info window through the adapter and click it
 * through the listener, as the map would. On a phone getMapAsync hands the map to onMapReady; here
 * the caller hands over {@link #map}.
 */
public final class StandInMap {
    /** The screen that the visible region is worked out for, in dp. */
    private static final int WIDTH = 411;
    private static final int HEIGHT = 731;

    public final GoogleMap map;
    /** The markers on the map, in the order they were added. */
    public final List<Pin> pins = new CopyOnWriteArrayList<>();
    private final Map<String, Object> listeners = new HashMap<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);

    /** One marker: where it stands, its snippet and its icon (a hue, or the Bitmap it was given). */
    public final class Pin {
        public LatLng position;
        public final String snippet;
        public final Object icon;
        final zzt delegate;

        Pin(MarkerOptions options) {
            position = options.getPosition();
            snippet = options.getSnippet();
            icon = options.getIcon() == null ? null : ObjectWrapper.unwrap(options.getIcon().zzb());
            delegate = proxy(zzt.class, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getPosition": return position;
                    case "setPosition": position = (LatLng) args[0]; return null;
                    case "getSnippet": return snippet;
                    case "remove": pins.remove(this); return null;
                    // Marker's hashCode and equals, and the proxy's own.
                    case "zzj":
                    case "hashCode":
                    case "equals": return args == null ? (Object) hashCode() : (Object) (args[0] == proxy);
                    default: throw new UnsupportedOperationException("stand-in marker: " + method.getName());
                }
            });
        }
    }

    public StandInMap() {
        BitmapDescriptorFactory.zza(proxy(zze.class, (proxy, method, args) -> ObjectWrapper.wrap(args[0])));
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, (proxy, method, args) -> {
            if (method.getName().equals("newLatLngZoom")) {
                return ObjectWrapper.wrap(new CameraPosition((LatLng) args[0], (Float) args[1], 0, 0));
            }
            throw new UnsupportedOperationException("stand-in camera: " + method.getName());
        }));
        map = new GoogleMap(proxy(IGoogleMapDelegate.class, (proxy, method, args) -> {
            String name = method.getName();
            switch (name) {
                case "getCameraPosition": return camera;
                case "moveCamera":
                    camera = ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                    // Nothing is drawn, so the camera comes to rest at once.
                    ((zzn) listeners.get("setOnCameraIdleListener")).onCameraIdle();
                    return null;
                case "getProjection": return proxy(IProjectionDelegate.class, (p, m, a) -> visibleRegion());
                case "addMarker":
                    Pin pin = new Pin((MarkerOptions) args[0]);
                    pins.add(pin);
                    return pin.delegate;
                default:
                    if (name.startsWith("setOn") || name.equals("setInfoWindowAdapter")) {
                        listeners.put(name, args[0]);
                        return null;
                    }
                    throw new UnsupportedOperationException("stand-in map: " + name);
            }
        }));
    }

    /** The view of the pin's info window, as the map's info window adapter gives it. */
    public View openInfoWindow(Pin pin) throws Exception {
        zzh adapter = (zzh) listeners.get("setInfoWindowAdapter");
        View window = ObjectWrapper.unwrap(adapter.zzh(pin.delegate));
        return window != null ? window : (View) ObjectWrapper.unwrap(adapter.zzi(pin.delegate));
    }

    /** Clicks the pin's info window. */
    public void clickInfoWindow(Pin pin) throws Exception {
        ((zzab) listeners.get("setOnInfoWindowClickListener")).zze(pin.delegate);
    }

    private VisibleRegion visibleRegion() {
        double degreesPerDp = 360 / (256 * Math.pow(2, camera.zoom));
        double halfWidth = WIDTH * degreesPerDp / 2;
        double halfHeight = HEIGHT * degreesPerDp * Math.cos(Math.toRadians(camera.target.latitude)) / 2;
        LatLng target = camera.target;
        LatLng southwest = new LatLng(target.latitude - halfHeight, target.longitude - halfWidth);
        LatLng northeast = new LatLng(target.latitude + halfHeight, target.longitude + halfWidth);
        return new VisibleRegion(southwest, new LatLng(southwest.latitude, northeast.longitude),
                new LatLng(northeast.latitude, southwest.longitude), northeast, new LatLngBounds(southwest, northeast));
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }
}
