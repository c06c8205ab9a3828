// Stand-in for a declaration of the analytics SDK's internals (SessionInfoBuilder, BaseCache):
// one session's device and app details.
package unnamed;

class SessionInfo {
    final String deviceModel;
    final String sessionId;
    final String deviceOs;
    final String androidId;
    final String advertisingId;
    final Boolean limitAdTracking;
    final String fontToken;
    final String appBuildVersion;
    final String appVersion;
    final String screenResolution;
    final String appKey;
    final String appSecret;

    SessionInfo(String deviceModel, String sessionId, String deviceOs, String androidId,
            String advertisingId, Boolean limitAdTracking, String fontToken, String appBuildVersion,
            String appVersion, String screenResolution, String appKey, String appSecret) {
        this.deviceModel = deviceModel;
        this.sessionId = sessionId;
        this.deviceOs = deviceOs;
        this.androidId = androidId;
        this.advertisingId = advertisingId;
        this.limitAdTracking = limitAdTracking;
        this.fontToken = fontToken;
        this.appBuildVersion = appBuildVersion;
        this.appVersion = appVersion;
        this.screenResolution = screenResolution;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    String getId() {
        return sessionId;
    }
}
