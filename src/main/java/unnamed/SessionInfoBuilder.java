/*
 * Builds a SessionInfo from device details, identifiers, app versions and the app key and secret,
 * and gives each build a new random UUID as its session id.
 */
package unnamed;

import android.content.Context;

import java.util.Map;
import java.util.UUID;

class SessionInfoBuilder {

    private final Context context;
    private final DeviceInfoSource infoSource;
    private final String appKey;
    private final String appSecret;

    public SessionInfoBuilder(Context context, DeviceInfoSource infoSource, String appKey, String appSecret) {
        this.context = context;
        this.infoSource = infoSource;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public SessionInfo build() {
        // All identifiers come from one map. An id type missing from it gives null for that
        // argument.
        final Map<DeviceInfoSource.IdType, String> deviceIdentifiers = infoSource.getDeviceIdentifiers();
        final String deviceModel = infoSource.getDeviceModel();
        final String deviceOs = infoSource.getDeviceOs();
        final String androidIdentifier = deviceIdentifiers.get(DeviceInfoSource.IdType.ANDROID_ID);
        final String advertisingIdentifier = deviceIdentifiers.get(DeviceInfoSource.IdType.ANDROID_ADVERTISING_ID);
        final Boolean isLimitAdTrackingEnabled = infoSource.isLimitAdTrackingEnabled();
        final String fontToken = deviceIdentifiers.get(DeviceInfoSource.IdType.FONT_TOKEN);
        // The build version comes from AppUtils and the context, while the other values come from
        // the info source.
        final String appBuildVersion = AppUtils.getAppBuildVersion(context);
        final String appVersion = infoSource.getAppVersion();
        final String screenResolution = infoSource.getScreenResolution();

        // Generated on each call, so each build gets its own id.
        final String sessionId = UUID.randomUUID().toString();

        return new SessionInfo(deviceModel, sessionId, deviceOs, androidIdentifier, advertisingIdentifier,
                isLimitAdTrackingEnabled, fontToken, appBuildVersion, appVersion, screenResolution, appKey, appSecret);
    }

}
