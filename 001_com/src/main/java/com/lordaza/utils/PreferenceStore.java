package com.lordaza.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.lordaza.utils.model.ServiceDataModel;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * The app's key/value store: plain values, and objects kept as Gson JSON. Every instance reads
 * and writes the same preferences file; the boolean constructor argument does not change that.
 */
public class PreferenceStore {
    private static final String FILE_SUFFIX = "_preference_store";
    /** BluetoothDevice is kept as {"mAddress": address} and read back as the adapter's remote device. */
    private static final Gson gson = new GsonBuilder().registerTypeAdapter(BluetoothDevice.class, new TypeAdapter<BluetoothDevice>() {
        @Override
        public void write(JsonWriter out, BluetoothDevice device) throws IOException {
            if (device == null) out.nullValue();
            else out.beginObject().name("mAddress").value(device.getAddress()).endObject();
        }

        @Override
        public BluetoothDevice read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            String address = null;
            in.beginObject();
            while (in.hasNext()) {
                if ("mAddress".equals(in.nextName())) address = in.nextString();
                else in.skipValue();
            }
            in.endObject();
            return address == null ? null : BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        }
    }).create();
    private final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        this(context, true);
    }

    public PreferenceStore(Context context, boolean useCache) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        preferences = app.getSharedPreferences(app.getPackageName() + FILE_SUFFIX, Context.MODE_PRIVATE);
    }

    private Object value(String key) {
        return preferences.getAll().get(key);
    }

    private Number number(String key) {
        Object v = value(key);
        if (v instanceof Number) return (Number) v;
        if (v instanceof String) {
            try {
                return Double.valueOf((String) v);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }

    public void clear() {
        preferences.edit().clear().commit();
    }

    @Nullable
    public String getString(String key) {
        Object v = value(key);
        return v == null ? null : String.valueOf(v);
    }

    public void putString(String key, @Nullable String value) {
        if (value == null) remove(key);
        else preferences.edit().putString(key, value).commit();
    }

    @Nullable
    public String get(String key) {
        return getString(key);
    }

    public void put(String key, @Nullable String value) {
        putString(key, value);
    }

    public void put(String key, @Nullable Object value) {
        putObject(key, value);
    }

    @Nullable
    public String getPreference(String key) {
        return getString(key);
    }

    public void setPreference(String key, @Nullable String value) {
        putString(key, value);
    }

    public boolean getBoolean(String key) {
        Object v = value(key);
        if (v instanceof Boolean) return (Boolean) v;
        return v instanceof String && Boolean.parseBoolean((String) v);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public int getInt(String key) {
        return number(key).intValue();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public long getLong(String key) {
        return number(key).longValue();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    public float getFloat(String key) {
        return number(key).floatValue();
    }

    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).commit();
    }

    /** Stores value as JSON; null removes the key. */
    public void putObject(String key, @Nullable Object value) {
        if (value == null) remove(key);
        else preferences.edit().putString(key, value instanceof String ? (String) value : gson.toJson(value)).commit();
    }

    @Nullable
    public <T> T getObject(String key, Class<T> type) {
        return fromJson(key, type);
    }

    @Nullable
    public <T> T getObject(String key, TypeToken<T> type) {
        return fromJson(key, type.getType());
    }

    @Nullable
    public <T> T get(String key, Class<T> type) {
        return fromJson(key, type);
    }

    @Nullable
    public <T> T get(String key, TypeToken<T> type) {
        return fromJson(key, type.getType());
    }

    @Nullable
    public <T> T read(String key, Class<T> type) {
        return fromJson(key, type);
    }

    public void write(String key, @Nullable Object value) {
        putObject(key, value);
    }

    public void saveServiceData(String key, ServiceDataModel model) {
        putObject(key, model);
    }

    @Nullable
    private <T> T fromJson(String key, Type type) {
        String json = getString(key);
        if (json == null) return null;
        if (type == String.class) {
            @SuppressWarnings("unchecked") T raw = (T) json;
            return raw;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            Logger2.logException(PreferenceStore.class.getName(), e, false);
            return null;
        }
    }
}
