/*
 * For List types, create returns an adapter that hands writing, and the reading of JSON arrays, to
 * the adapter Gson gives for the same list type. Any other JSON value is read with the element
 * adapter and wrapped in a new one-element list. For every other type it returns null.
 */
package com.ralbera.raldafen.tools;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * For the List fields marked with @JsonAdapter: a JSON array is read as usual, and a single JSON
 * value is read as a list holding that one element. Lists are written as usual.
 */
public class AlwaysListTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        if (!List.class.isAssignableFrom(typeToken.getRawType())) {
            // Returning null tells Gson that this factory does not handle the type, so such types
            // keep their usual adapter.
            return null;
        }
        Type type = typeToken.getType();
        // A raw List has no type argument, so its elements are read as Object; a List<String>
        // gives String.
        Type elementType = type instanceof ParameterizedType
                ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
        final TypeAdapter<Object> elementAdapter =
                (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(elementType));
        final TypeAdapter<T> listAdapter = gson.getAdapter(typeToken);

        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                listAdapter.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                if (in.peek() == JsonToken.BEGIN_ARRAY) {
                    return listAdapter.read(in);
                }
                List<Object> list = new ArrayList<Object>();
                // A single value, such as the JSON string "a" for a List<String>, becomes the list
                // ["a"].
                list.add(elementAdapter.read(in));
                // The cast is unchecked: the result is an ArrayList whatever List subtype T names.
                return (T) list;
            }
        };
    }
}
