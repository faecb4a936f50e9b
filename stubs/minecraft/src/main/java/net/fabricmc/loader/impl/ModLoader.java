// Stand-in for Fabric Loader and Mixin: reads each fabric.mod.json on the classpath, creates its client entrypoints,
// and runs the @Inject handlers of its mixins where the game's stand-in reaches their targets (named through the refmap).
package net.fabricmc.loader.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;

import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class ModLoader {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Map<String, List<Method>> HANDLERS = new HashMap<>();
    private static final Map<Object, Map<Class<?>, Object>> MIXINS = new IdentityHashMap<>();

    public static List<ClientModInitializer> load() throws Exception {
        List<ClientModInitializer> entrypoints = new ArrayList<>();
        Enumeration<URL> mods = ModLoader.class.getClassLoader().getResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            JsonNode mod = JSON.readTree(mods.nextElement());
            for (JsonNode config : mod.path("mixins")) {
                applyMixins(config.isTextual() ? config.asText() : config.path("config").asText());
            }
            for (JsonNode entrypoint : mod.path("entrypoints").path("client")) {
                entrypoints.add((ClientModInitializer) Class.forName(entrypoint.asText()).getConstructor().newInstance());
            }
        }
        return entrypoints;
    }

    private static JsonNode resource(String name) throws IOException {
        return JSON.readTree(ModLoader.class.getClassLoader().getResource(name));
    }

    private static void applyMixins(String configName) throws Exception {
        JsonNode config = resource(configName);
        JsonNode refmap = resource(config.path("refmap").asText()).path("mappings");
        List<JsonNode> names = new ArrayList<>();
        config.path("mixins").forEach(names::add);
        config.path("client").forEach(names::add);
        for (JsonNode name : names) {
            Class<?> mixin = Class.forName(config.path("package").asText() + "." + name.asText());
            JsonNode references = refmap.path(mixin.getName().replace('.', '/'));
            for (Method handler : mixin.getDeclaredMethods()) {
                Inject inject = handler.getAnnotation(Inject.class);
                if (inject == null) continue;
                for (String target : inject.method()) {
                    String key = references.path(target).asText(target) + "@" + inject.at()[0].value();
                    HANDLERS.computeIfAbsent(key, k -> new ArrayList<>()).add(handler);
                }
            }
        }
    }

    /** The game's stand-in calls this where an injection point is reached in one of its methods. */
    public static void inject(Object target, String method, String at, Object... args) {
        String key = "L" + target.getClass().getName().replace('.', '/') + ";" + method + "@" + at;
        for (Method handler : HANDLERS.getOrDefault(key, List.of())) {
            Object[] handlerArgs = Arrays.copyOf(args, args.length + 1);
            // Every CallbackInfo is made non-cancellable whatever the @Inject annotation asks,
            // unlike Mixin, which makes it cancellable when the annotation says so.
            handlerArgs[args.length] = new CallbackInfo(handler.getName(), false);
            try {
                handler.setAccessible(true);
                handler.invoke(mixinOf(target, handler.getDeclaringClass()), handlerArgs);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Mixin handler " + handler + " failed", e);
            }
        }
    }

    /** One mixin instance per target, its @Shadow fields holding the target's own values. */
    private static Object mixinOf(Object target, Class<?> mixin) throws ReflectiveOperationException {
        Map<Class<?>, Object> mixins = MIXINS.computeIfAbsent(target, t -> new HashMap<>());
        Object instance = mixins.get(mixin);
        if (instance == null) {
            instance = mixin.getConstructor().newInstance();
            for (Field field : mixin.getDeclaredFields()) {
                Field shadowed = target.getClass().getDeclaredField(field.getName());
                shadowed.setAccessible(true);
                field.setAccessible(true);
                // Each field gets a one-time copy of the target's value when the mixin instance is
                // first made, so later changes on either side are not seen, unlike Mixin, where a
                // @Shadow field is the target's own field.
                field.set(instance, shadowed.get(target));
            }
            mixins.put(mixin, instance);
        }
        return instance;
    }
}
