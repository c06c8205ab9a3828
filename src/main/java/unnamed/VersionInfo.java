/*
 * fromStream loads properties from a stream and passes them to fromProperties, which reads four
 * keys into a new instance.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Holds the version code, version name, build id and package name read from properties.
 */
class VersionInfo {
    public final String versionCode;
    public final String versionName;
    public final String buildId;
    public final String packageName;

    VersionInfo(String versionCode, String versionName, String buildId, String packageName) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.buildId = buildId;
        this.packageName = packageName;
    }

    public static VersionInfo fromProperties(Properties properties) {
        // A missing key gives null, so any of the fields may be null.
        String versionCode = properties.getProperty("version_code");
        String versionName = properties.getProperty("version_name");
        String buildId = properties.getProperty("build_id");
        String packageName = properties.getProperty("package_name");
        return new VersionInfo(versionCode, versionName, buildId, packageName);
    }

    public static VersionInfo fromStream(InputStream is) throws IOException {
        final Properties props = new Properties();
        // Properties.load reads ISO 8859-1 text and leaves the stream open, so the caller still
        // has to close it.
        props.load(is);
        return VersionInfo.fromProperties(props);
    }

}
