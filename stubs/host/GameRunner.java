/*
 * Stand-in for the host: does the part of Minecraft, Fabric Loader and Mod Menu that the mod meets,
 * and no more. Starts the mods of a game dir, shows the start-up splash overlay with the mods'
 * mixins joined to it while a resource reload rises to 100 %, printing the screen's text, then
 * optionally opens a mod's config screen and routes the window's clicks and keys to it.
 *
 * Usage: GameRunner [game dir, default "run"] [mod id whose config screen to open]
 */
package host;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4011;
import net.minecraft.class_425;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class GameRunner {

    private static final long RELOAD_MS = 10000;

    /** A resource reload whose progress and failure are set from outside. */
    public static final class Reload implements class_4011 {
        public float progress;
        public RuntimeException failure;

        @Override
        public float method_18229() {
            return progress;
        }

        @Override
        public void method_18849() {
            if (failure != null) {
                throw failure;
            }
        }
    }

    private GameRunner() {}

    public static void main(String[] args) throws Exception {
        start(Path.of(args.length > 0 ? args[0] : "run"));
        class_310 client = class_310.method_1551();
        Reload reload = new Reload();
        List<Optional<Throwable>> results = new ArrayList<>();
        client.method_18502(splashOverlay(client, reload, results::add, false));
        long begin = System.currentTimeMillis();
        long printed = 0;
        while (client.method_18506() != null) {
            long now = System.currentTimeMillis();
            reload.progress = Math.min(1.0f, (now - begin) / (float) RELOAD_MS);
            class_332 frame = frame(client);
            if (now - printed >= 1000 || client.method_18506() == null) {
                System.out.println(frame.text() + "\n");
                printed = now;
            }
            Thread.sleep(16);
        }
        System.out.println("Completion callback got: " + results);
        if (args.length > 1) {
            openConfigScreen(client, args[1]);
        }
    }

    /** Finds the mods of the game dir and runs their client entrypoints, as the game does. */
    public static void start(Path gameDir) {
        System.setProperty("fabric.gameDir", gameDir.toString());
        for (Map.Entry<String, ClientModInitializer> entrypoint
                : FabricLoader.getInstance().getEntrypointContainers("client", ClientModInitializer.class)) {
            entrypoint.getValue().onInitializeClient();
        }
    }

    /** One frame as the game draws it: events polled, then the overlay if one is set, else the screen. */
    public static class_332 frame(class_310 client) {
        GLFW.glfwPollEvents();
        class_332 context = new class_332();
        if (client.method_18506() != null) {
            client.method_18506().render(context, 0, 0, 0);
        } else if (client.field_1755 != null) {
            client.field_1755.method_25394(context, 0, 0, 0);
        }
        return context;
    }

    /**
     * The splash overlay with the mods' mixins for it joined as Mixin joins them: each mixin takes the
     * overlay's values into the fields it shadows, its injections at the HEAD of render run first with
     * a cancellable CallbackInfo, and the overlay's own render runs only when none cancelled.
     */
    public static class_425 splashOverlay(class_310 client, class_4011 reload,
                                          Consumer<Optional<Throwable>> onDone, boolean reloading) {
        Map<Method, Object> heads = new LinkedHashMap<>();
        class_425 overlay = new class_425(client, reload, onDone, reloading) {
            @Override
            public void render(class_332 context, int mouseX, int mouseY, float delta) {
                // Always cancellable here. Mixin hands a cancellable CallbackInfo only to
                // injections declared cancellable, and cancelling any other one throws.
                CallbackInfo ci = new CallbackInfo("render", true);
                heads.forEach((handler, mixin) -> invoke(handler, mixin, context, mouseX, mouseY, delta, ci));
                if (!ci.isCancelled()) {
                    super.render(context, mouseX, mouseY, delta);
                }
            }
        };
        try {
            for (Class<?> mixinClass : FabricLoader.getInstance().getMixinClasses()) {
                if (!targets(mixinClass, class_425.class)) {
                    continue;
                }
                Object mixin = instantiate(mixinClass);
                for (Field field : mixinClass.getDeclaredFields()) {
                    if (field.isAnnotationPresent(Shadow.class)) {
                        Field shadowed = class_425.class.getDeclaredField(field.getName());
                        shadowed.setAccessible(true);
                        field.setAccessible(true);
                        // The shadow gets a copy of the value, taken once when joined. Under Mixin
                        // it is the overlay's own field, so changes show both ways.
                        field.set(mixin, shadowed.get(overlay));
                    }
                }
                for (Method method : mixinClass.getDeclaredMethods()) {
                    Inject inject = method.getAnnotation(Inject.class);
                    // Only HEAD injections into render are joined. Mixin also applies the other
                    // injection points and target methods.
                    if (inject != null && List.of(inject.method()).contains("render")
                            && inject.at()[0].value().equals("HEAD")) {
                        method.setAccessible(true);
                        heads.put(method, mixin);
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not join the mixins", e);
        }
        return overlay;
    }

    private static void invoke(Method handler, Object mixin, Object... args) {
        try {
            handler.invoke(mixin, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads the class's @Mixin, which is kept in the class file only. */
    private static boolean targets(Class<?> mixinClass, Class<?> target) throws IOException {
        ClassNode node = new ClassNode();
        try (InputStream in = mixinClass.getResourceAsStream(mixinClass.getSimpleName() + ".class")) {
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        for (AnnotationNode annotation : node.invisibleAnnotations) {
            if (annotation.desc.equals(Type.getDescriptor(Mixin.class))) {
                return ((List<?>) annotation.values.get(1)).contains(Type.getType(target));
            }
        }
        return false;
    }

    /** An instance of the (abstract) mixin class, through a bare subclass made for it. */
    private static Object instantiate(Class<?> mixinClass) throws ReflectiveOperationException {
        String superName = Type.getInternalName(mixinClass);
        ClassWriter writer = new ClassWriter(0);
        writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC, superName + "$Joined", null, superName, null);
        MethodVisitor init = writer.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
        init.visitVarInsn(Opcodes.ALOAD, 0);
        init.visitMethodInsn(Opcodes.INVOKESPECIAL, superName, "<init>", "()V", false);
        init.visitInsn(Opcodes.RETURN);
        init.visitMaxs(1, 1);
        writer.visitEnd();
        return MethodHandles.privateLookupIn(mixinClass, MethodHandles.lookup())
                .defineHiddenClass(writer.toByteArray(), true).lookupClass()
                .getDeclaredConstructor().newInstance();
    }

    /** Opens a mod's config screen as Mod Menu does and runs it until it returns to its parent. */
    private static void openConfigScreen(class_310 client, String modId) throws InterruptedException {
        Map<String, ConfigScreenFactory<?>> factories = new HashMap<>();
        for (Map.Entry<String, ModMenuApi> api
                : FabricLoader.getInstance().getEntrypointContainers("modmenu", ModMenuApi.class)) {
            ConfigScreenFactory<?> own = api.getValue().getModConfigScreenFactory();
            if (own != null) {
                factories.put(api.getKey(), own);
            }
            api.getValue().getProvidedConfigScreenFactories().forEach(factories::putIfAbsent);
        }
        class_437 parent = new class_437(class_2561.method_43470("Mods")) {};
        client.method_1507(factories.get(modId).create(parent));

        long window = client.method_22683().method_4490();
        GLFW.glfwSetMouseButtonCallback(window, (handle, button, action, mods) -> {
            if (action != GLFW.GLFW_PRESS) {
                return;
            }
            double[] x = new double[1];
            double[] y = new double[1];
            int[] width = new int[1];
            GLFW.glfwGetCursorPos(handle, x, y);
            GLFW.glfwGetWindowSize(handle, width, new int[1]);
            double scale = (double) client.method_22683().method_4486() / width[0];
            client.field_1755.method_25402(x[0] * scale, y[0] * scale, button);
        });
        GLFW.glfwSetKeyCallback(window, (handle, key, scanCode, action, mods) -> {
            if (action == GLFW.GLFW_PRESS) {
                client.field_1755.method_25404(key, scanCode, mods);
            }
        });
        String shown = "";
        while (client.field_1755 != parent) {
            String text = frame(client).text();
            if (!text.equals(shown)) {
                System.out.println(text + "\n");
                shown = text;
            }
            Thread.sleep(16);
        }
        System.out.println("Back to the parent screen");
    }
}
