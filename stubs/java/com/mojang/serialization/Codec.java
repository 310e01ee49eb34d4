// Stand-in for DataFixerUpper's Codec: encodes to and decodes from Gson's JSON tree.
package com.mojang.serialization;

import com.google.gson.*;

import java.util.*;
import java.util.function.Function;

public interface Codec<A> {
	Codec<String> STRING = of(JsonPrimitive::new, JsonElement::getAsString);

	JsonElement encode(A value);

	/**
	 * Failures throw here; DataFixerUpper's decode returns a DataResult carrying the error
	 * instead.
	 */
	A decode(JsonElement json);

	static <A> Codec<A> of(Function<A, JsonElement> encoder, Function<JsonElement, A> decoder) {
		return new Codec<>() {
			public JsonElement encode(A value) {
				return encoder.apply(value);
			}

			public A decode(JsonElement json) {
				return decoder.apply(json);
			}
		};
	}

	default Codec<List<A>> listOf() {
		return of(list -> {
			JsonArray array = new JsonArray();
			list.forEach(value -> array.add(encode(value)));
			return array;
		}, json -> {
			List<A> list = new ArrayList<>();
			json.getAsJsonArray().forEach(element -> list.add(decode(element)));
			return list;
		});
	}

	default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
		return new MapCodec<>(this, name, defaultValue);
	}
}
