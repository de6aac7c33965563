package com.mz.libnetwork;

import java.util.Map;

/**
 * The SDK's HTTP client: JSON POSTs to paths under the base URL, or to a full URL.
 */
public class ApiService {
    private static String baseUrl;
    private static Map<String, String> headers;

    /**
     * @param headers sent with every request; may be null
     */
    public static void init(String baseUrl, Map<String, String> headers) {
        ApiService.baseUrl = baseUrl;
        ApiService.headers = headers;
    }

    public static Request post(String path) {
        return new Request(baseUrl + path, headers);
    }

    public static Request postNotHost(String url) {
        return new Request(url, headers);
    }
}
