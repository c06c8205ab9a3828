// Stand-in for a declaration of the analytics SDK's internals (SessionInfoBuilder): where the
// device's identifiers and details come from.
package unnamed;

import java.util.Map;

interface DeviceInfoSource {
    enum IdType {
        ANDROID_ID, ANDROID_ADVERTISING_ID, FONT_TOKEN
    }

    Map<IdType, String> getDeviceIdentifiers();

    String getDeviceModel();

    String getDeviceOs();

    Boolean isLimitAdTrackingEnabled();

    String getAppVersion();

    String getScreenResolution();
}
