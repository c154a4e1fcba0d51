package jp.renrevex.apphelp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The server settings of the SDK, read once from apphelp.properties, a resource shipped beside
 * this class. Change that file to point the SDK at another server.
 */
public final class AppHelpProperties {

    private static final String PROPERTIES_FILE = "apphelp.properties";
    private static final String KEY_API_BASE_URL_HTTP = "api_base_url_http";
    private static final String KEY_API_BASE_URL_HTTPS = "api_base_url_https";

    private static final Properties sProperties = load();

    // ユーティリティクラスのため、コンストラクタを隠蔽する
    private AppHelpProperties() {
        throw new AssertionError();
    }

    /**
     * @return APIのベースURL(http)
     */
    public static String getApiBaseUrlHttp() {
        return sProperties.getProperty(KEY_API_BASE_URL_HTTP);
    }

    /**
     * @return APIのベースURL(https)
     */
    public static String getApiBaseUrlHttps() {
        return sProperties.getProperty(KEY_API_BASE_URL_HTTPS);
    }

    private static Properties load() {
        Properties properties = new Properties();
        try (InputStream in = AppHelpProperties.class.getResourceAsStream(PROPERTIES_FILE)) {
            if (in == null) {
                throw new IllegalStateException(PROPERTIES_FILE + " is missing beside " + AppHelpProperties.class.getName());
            }
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + PROPERTIES_FILE, e);
        }
        return properties;
    }
}
