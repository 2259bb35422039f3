// Stand-in for the maker's JSON helpers (not served): hands on to Jackson.
package com.nd.smartcan.commons.util.language;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class JsonUtils {
    private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static <T> T json2pojo(String json, Class<T> type) throws IOException {
        return MAPPER.readValue(json, type);
    }

    public static String obj2json(Object o) throws IOException {
        return MAPPER.writeValueAsString(o);
    }
}
