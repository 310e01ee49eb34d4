// Stand-in for the game's saved-state manager: <data folder>/<id>.json through the codec.
package net.minecraft;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;

import java.io.*;
import java.nio.file.*;
import java.util.*;

public class class_26 {
	private final Path folder;
	private final Map<class_10741<?>, class_18> states = new HashMap<>();

	public class_26(Path folder) {
		this.folder = folder;
	}

	@SuppressWarnings("unchecked")
	public <T extends class_18> T method_17924(class_10741<T> type) {
		return (T) states.computeIfAbsent(type, key -> {
			Path file = folder.resolve(type.id() + ".json");
			try {
				// Reads JSON without data fixing; the game stores compressed NBT .dat files and
				// updates them through the dataFixType.
				return Files.exists(file) ? type.codec().decode(JsonParser.parseString(Files.readString(file))) : type.constructor().get();
			} catch (IOException exception) {
				throw new UncheckedIOException(exception);
			}
		});
	}

	// Writes the dirty states, as the server does when it stops
	@SuppressWarnings("unchecked")
	public void save() throws IOException {
		for (var entry : states.entrySet()) {
			if (entry.getValue().dirty) {
				Files.createDirectories(folder);
				Files.writeString(folder.resolve(entry.getKey().id() + ".json"), ((Codec<class_18>) entry.getKey().codec()).encode(entry.getValue()).toString());
				entry.getValue().dirty = false;
			}
		}
	}
}
