/*
 * Records named events and page start/end marks in two ordered lists, each entry stamped with the
 * wall-clock time it was added. The log serializes to Gson JSON with spaces stripped. The methods
 * here only append entries.
 */
package com.lordalia.analysis.model;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class EventModel {

    public ArrayList<Event> events = new ArrayList<Event>();

    public ArrayList<Lifecycle> lifecycles = new ArrayList<Lifecycle>();

    /**
     * The Context is not used; both lists start empty.
     */
    public EventModel(Context context) {

    }

    public static EventModel getInstanceFromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, EventModel.class);
    }

    @Override
    public String toString() {
        return toJson();
    }

    public final String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this).replace(" ", "");
    }

    /**
     * Start and end are separate entries, and nothing here pairs them or checks that an end
     * follows a start.
     */
    public void onPageStart(String pageName) {

        lifecycles.add(new Lifecycle(pageName, Lifecycle.Type.page_start));
    }

    public void onPageEnd(String pageName) {

        lifecycles.add(new Lifecycle(pageName, Lifecycle.Type.page_end));
    }

    public void event(String eventName) {
        events.add(new Event(eventName));
    }

    public void event(String eventName, String label) {
        events.add(new Event(eventName, label));
    }

    public void event(String eventName, String label,
                      HashMap<String, String> map) {
        events.add(new Event(eventName, label, map));
    }

    public static final class Event {
        public String name;
        public long time;
        /**
         * Records which constructor built the event: 1 for a name only, 2 with a value, 3 with a
         * value and a map.
         */
        public int type;
        public String value;
        public HashMap<String, String> map;

        public Event(String name) {
            this.type = 1;
            this.name = name;
            this.time = System.currentTimeMillis();
        }

        public Event(String name, String value) {
            this.type = 2;
            this.name = name;
            this.value = value;
            this.time = System.currentTimeMillis();
        }

        public Event(String name, String value, HashMap<String, String> map) {
            this.type = 3;
            this.name = name;
            this.value = value;
            // The caller's map is stored by reference, so later changes to it show up in the
            // serialized event.
            this.map = map;
            this.time = System.currentTimeMillis();
        }

    }



    public static final class Lifecycle {
        public String name;
        public String type;
        public long time;

        public enum Type {
            page_start, page_end
        }

        public Lifecycle(String pageName, Type type) {
            this.name = pageName;
            // Stored as the enum name, so the JSON shows page_start or page_end as a string.
            this.type = type.name();
            this.time = System.currentTimeMillis();
        }
    }
}
