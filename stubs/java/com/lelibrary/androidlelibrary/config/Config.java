/* Stand-in for the maker's device library (not available from any registry): where the portal is.
   The base URL comes from the system property "portal.url", so the app talks to a local stand-in portal. */
package com.lelibrary.androidlelibrary.config;

public class Config {
    public static final String DEFAULT_PORTAL_URL = "http://localhost:8765/";

    /** The portal base URL, always ending with "/". There is one portal here, whatever the prefix index. */
    public static String getBaseURL(int prefixIndex) {
        String url = System.getProperty("portal.url", DEFAULT_PORTAL_URL);
        return url.endsWith("/") ? url : url + "/";
    }
}
