// Stand-in for the game engine's natives of com.sellerex.titan.LocationService (Robolectric shadow).
package standin.engine;

import com.sellerex.titan.LocationService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LocationService.class)
public class ShadowLocationService {

    @Implementation
    protected static void nativeLocationUpdate(double latitude, double longitude, float accuracy) {
        EngineState.record("LocationService.nativeLocationUpdate", latitude, longitude, accuracy);
    }
}
