/*
 * Stores a List property as one JSON string column through Gson, and rebuilds the list from that
 * string when an entity is loaded.
 */
package com.nd.pptshell.commonsdk.db.converter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ListPropertyConverter<E> implements PropertyConverter<List<E>, String> {

    @Override
    public List<E> convertToEntityProperty(String databaseValue) {
        // A null or empty column reads back as null, not as an empty list.
        if (TextUtils.isEmpty(databaseValue)) {
            return null;
        } else {
            List<E> list = null;
            try {
                list = new Gson().fromJson(databaseValue, new TypeToken<List<E>>() {
                }.getType());
            } catch (Exception e) {
                // A malformed JSON string is logged and the property reads as null.
                e.printStackTrace();
            }
            return list;
        }
    }

    @Override
    public String convertToDatabaseValue(List<E> entityProperty) {
        // An empty list is saved as null, so it loads back as null rather than as an empty list.
        if (entityProperty == null || entityProperty.size() == 0) {
            return null;
        } else {
            String json = null;
            try {
                json = new Gson().toJson(entityProperty);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }
    }
}
