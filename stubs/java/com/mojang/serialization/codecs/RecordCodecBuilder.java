// Stand-in for DataFixerUpper's RecordCodecBuilder: a JSON object of named fields.
package com.mojang.serialization.codecs;

import com.google.gson.*;
import com.mojang.serialization.*;

import java.util.function.*;

public record RecordCodecBuilder<O, F>(MapCodec<F> field, Function<O, F> getter) {
	public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
		return builder.apply(new Instance<>());
	}

	private void encode(O value, JsonObject json) {
		json.add(field.name(), field.codec().encode(getter.apply(value)));
	}

	private F decode(JsonObject json) {
		JsonElement element = json.get(field.name());
		return element == null ? field.defaultValue() : field.codec().decode(element);
	}

	public static final class Instance<O> {
		/**
		 * Only two fields can be grouped here; DataFixerUpper's Instance.group takes up to
		 * sixteen.
		 */
		public <F1, F2> Group<O, F1, F2> group(RecordCodecBuilder<O, F1> first, RecordCodecBuilder<O, F2> second) {
			return new Group<>(first, second);
		}
	}

	public record Group<O, F1, F2>(RecordCodecBuilder<O, F1> first, RecordCodecBuilder<O, F2> second) {
		public Codec<O> apply(Instance<O> instance, BiFunction<F1, F2, O> constructor) {
			return Codec.of(value -> {
				JsonObject json = new JsonObject();
				first.encode(value, json);
				second.encode(value, json);
				return json;
			}, json -> constructor.apply(first.decode(json.getAsJsonObject()), second.decode(json.getAsJsonObject())));
		}
	}
}
