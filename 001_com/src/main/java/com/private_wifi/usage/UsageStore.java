package com.private_wifi.usage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalmelor.pwfvpnsdk.services.pojo.UsageResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Local copy of the usage sessions last fetched, kept for 30 days. An empty store reads as an
 * empty usage answer.
 */
public class UsageStore {
    private static final String PREFS = "pwf_usage_store";
    private static final String KEY = "usage";
    private static final long KEEP_MILLIS = 30L * 24 * 60 * 60 * 1000;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public UsageStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public UsageResponse getCached() {
        String json = prefs.getString(KEY, null);
        UsageResponse cached = null;
        if (json != null) {
            try {
                cached = gson.fromJson(json, UsageResponse.class);
            } catch (JsonParseException e) {
                cached = null;
            }
        }
        return cached != null ? cached : new UsageResponse();
    }

    /** Drops the stored sessions that started more than 30 days ago. */
    public void clearExpired() {
        UsageResponse cached = getCached();
        removeExpired(cached.getSessions());
        removeExpired(cached.getAll_sessions());
        prefs.edit().putString(KEY, gson.toJson(cached)).apply();
    }

    /** Replaces the stored sessions with these. */
    public void saveSessions(List<UsageResponse.RawSession> sessions, List<UsageResponse.RawSession> allSessions) {
        UsageResponse stored = new UsageResponse();
        stored.setSessions(sessions != null ? new ArrayList<>(sessions) : new ArrayList<UsageResponse.RawSession>());
        stored.setAll_sessions(allSessions != null ? new ArrayList<>(allSessions) : new ArrayList<UsageResponse.RawSession>());
        prefs.edit().putString(KEY, gson.toJson(stored)).apply();
    }

    private static void removeExpired(List<UsageResponse.RawSession> sessions) {
        if (sessions == null) return;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        long oldest = System.currentTimeMillis() - KEEP_MILLIS;
        for (Iterator<UsageResponse.RawSession> it = sessions.iterator(); it.hasNext(); ) {
            UsageResponse.RawSession session = it.next();
            try {
                Date start = format.parse(session.getDateStart());
                if (start.getTime() < oldest) it.remove();
            } catch (ParseException | NullPointerException e) {
                it.remove();
            }
        }
    }
}
