/*
 * Converts JSON to and from values declared only as Object. Reading works by recursion and builds
 * nested Lists, insertion-ordered Maps, Strings, Doubles, Booleans and nulls. Writing looks up
 * Gson's adapter for each value's runtime class and delegates to it.
 */
package com.google.gson.stv.internal.bind;

import com.google.gson.stv.Gson;
import com.google.gson.stv.TypeAdapter;
import com.google.gson.stv.TypeAdapterFactory;
import com.google.gson.stv.internal.LinkedTreeMap;
import com.google.gson.stv.reflect.TypeToken;
import com.google.gson.stv.stream.JsonReader;
import com.google.gson.stv.stream.JsonToken;
import com.google.gson.stv.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapts types whose static type is only 'Object'. Uses getClass() on
 * serialization and a primitive/Map/List on deserialization.
 */
public final class ObjectTypeAdapter extends TypeAdapter<Object> {
  /**
   * Returns null for any type other than exactly Object, so Gson goes on to try its other
   * factories.
   */
  public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    @SuppressWarnings("unchecked")
    @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
      return type.getRawType() == Object.class ? (TypeAdapter<T>) new ObjectTypeAdapter(gson) : null;
    }
  };
	
  private final Gson gson;

  private ObjectTypeAdapter(Gson gson) {
    this.gson = gson;
  }

  @Override public Object read(JsonReader in) throws IOException {
    switch (in.peek()) {
    case BEGIN_ARRAY:
      List<Object> list = new ArrayList<Object>();
      in.beginArray();
      while (in.hasNext()) {
        list.add(read(in));
      }
      in.endArray();
      return list;

    case BEGIN_OBJECT:
      Map<String, Object> map = new LinkedTreeMap<String, Object>();
      in.beginObject();
      while (in.hasNext()) {
        // A repeated key replaces the earlier value, so the last one read wins.
        map.put(in.nextName(), read(in));
      }
      in.endObject();
      return map;

    case STRING:
      return in.nextString();

    case NUMBER:
      // Every number becomes a Double, so 3 is returned as 3.0.
      return in.nextDouble();

    case BOOLEAN:
      return in.nextBoolean();

    case NULL:
      in.nextNull();
      return null;

    default:
      // Reached for end, name or end-of-document tokens, which mean the reader is not at the start
      // of a value.
      throw new IllegalStateException();
    }
  }

  @SuppressWarnings("unchecked")
  @Override public void write(JsonWriter out, Object value) throws IOException {
    if (value == null) {
      out.nullValue();
      return;
    }

    TypeAdapter<Object> typeAdapter = (TypeAdapter<Object>) gson.getAdapter(value.getClass());
    // A plain Object instance maps back to this adapter, and writing {} here stops it from calling
    // itself forever.
    if (typeAdapter instanceof ObjectTypeAdapter) {
      out.beginObject();
      out.endObject();
      return;
    }

    typeAdapter.write(out, value);
  }
}
