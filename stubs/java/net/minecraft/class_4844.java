// Stand-in for the game's UUID codecs.
package net.minecraft;

import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;

import java.util.UUID;

public class class_4844 {
	public static final Codec<UUID> field_41525 = Codec.of(uuid -> new JsonPrimitive(uuid.toString()), json -> UUID.fromString(json.getAsString()));
}
