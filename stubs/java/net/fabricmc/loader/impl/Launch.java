// Stand-in for Fabric Loader's launcher: applies the mod's mixins with the real Mixin, then starts the mod and the stand-in server.
package net.fabricmc.loader.impl;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.*;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.*;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.service.*;

public final class Launch {
	private static final ClassLoader PARENT = Launch.class.getClassLoader();
	private static IMixinTransformer transformer;

	public static void main(String[] args) throws Exception {
		// Only one fabric.mod.json, from the class path, is read; Fabric Loader discovers every
		// mod, including those in the mods folder.
		JsonObject mod = JsonParser.parseReader(new InputStreamReader(PARENT.getResourceAsStream("fabric.mod.json"))).getAsJsonObject();
		if (transformer == null) {
			MixinBootstrap.init();
			// Each mixin entry is read as a string; Fabric Loader also accepts objects giving a
			// config and an environment.
			mod.getAsJsonArray("mixins").forEach(config -> Mixins.addConfiguration(config.getAsString()));
			Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
			gotoPhase.setAccessible(true);
			gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
			gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
			transformer = Service.transformerFactory.createTransformer();
		}
		List<String> entrypoints = new ArrayList<>();
		// Only main entrypoints run, each read as a plain class name; Fabric Loader also runs
		// server or client entrypoints and accepts object entries with a value and an adapter.
		mod.getAsJsonObject("entrypoints").getAsJsonArray("main").forEach(entrypoint -> entrypoints.add(entrypoint.getAsString()));
		ClassLoader game = new ClassLoader(PARENT) {
			// Defines the game's, Fabric's and the mod's classes anew at every start, through Mixin
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (!name.matches("(net\\.minecraft|net\\.fabricmc|com\\.mojang|elriza)\\..*") || name.startsWith(Launch.class.getPackageName())) {
					return super.loadClass(name, resolve);
				}
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					if (loaded == null) {
						byte[] bytes = transformer.transformClassBytes(name, name, bytes(name));
						loaded = defineClass(name, bytes, 0, bytes.length);
					}
					return loaded;
				}
			}
		};
		game.loadClass("net.fabricmc.loader.api.FabricLoader").getMethod("launch", Path.class, List.class)
			.invoke(null, Path.of(args.length > 0 ? args[0] : "."), entrypoints);
	}

	private static byte[] bytes(String name) throws ClassNotFoundException {
		try (InputStream in = PARENT.getResourceAsStream(name.replace('.', '/') + ".class")) {
			return in.readAllBytes();
		} catch (IOException | NullPointerException exception) {
			throw new ClassNotFoundException(name, exception);
		}
	}

	// Mixin's service, giving class bytes and resources from the class path, and its global properties
	public static final class Service extends MixinServiceAbstract implements IClassBytecodeProvider, IGlobalPropertyService {
		private static IMixinTransformerFactory transformerFactory;
		private final Map<IPropertyKey, Object> properties = new HashMap<>();

		@Override
		public void offer(IMixinInternal internal) {
			if (internal instanceof IMixinTransformerFactory factory) {
				transformerFactory = factory;
			}
			super.offer(internal);
		}

		public String getName() {
			return "Launch";
		}

		public boolean isValid() {
			return true;
		}

		public IClassProvider getClassProvider() {
			return null;
		}

		public IClassBytecodeProvider getBytecodeProvider() {
			return this;
		}

		public ITransformerProvider getTransformerProvider() {
			return null;
		}

		public IClassTracker getClassTracker() {
			return null;
		}

		public IMixinAuditTrail getAuditTrail() {
			return null;
		}

		public Collection<String> getPlatformAgents() {
			return List.of();
		}

		public IContainerHandle getPrimaryContainer() {
			return new ContainerHandleVirtual(getName());
		}

		public InputStream getResourceAsStream(String name) {
			return PARENT.getResourceAsStream(name);
		}

		public ClassNode getClassNode(String name) throws ClassNotFoundException {
			return getClassNode(name, true);
		}

		public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException {
			return getClassNode(name, runTransformers, 0);
		}

		public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException {
			ClassNode node = new ClassNode();
			new ClassReader(bytes(name)).accept(node, readerFlags);
			return node;
		}

		private record Key(String name) implements IPropertyKey {
		}

		public IPropertyKey resolveKey(String name) {
			return new Key(name);
		}

		public <T> T getProperty(IPropertyKey key) {
			return getProperty(key, null);
		}

		public void setProperty(IPropertyKey key, Object value) {
			properties.put(key, value);
		}

		@SuppressWarnings("unchecked")
		public <T> T getProperty(IPropertyKey key, T defaultValue) {
			return (T) properties.getOrDefault(key, defaultValue);
		}

		public String getPropertyString(IPropertyKey key, String defaultValue) {
			return Objects.toString(properties.get(key), defaultValue);
		}
	}
}
