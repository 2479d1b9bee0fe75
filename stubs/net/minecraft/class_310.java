package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestions;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;

/**
 * Stand-in for the Minecraft client (class_310) with Fabric Loader and Fabric API. There is no
 * game: it starts the client mods named in fabric.mod.json, hands them the client command
 * dispatcher, and on its main thread runs a chat read from standard input, one line a message.
 * A line starting with {@code /} runs as a command; one that ends with a Tab lists the
 * suggestions for what stands before the Tab. End of input closes the window.
 */
public class class_310 {

    private static final class_310 INSTANCE = new class_310();

    /** Work for the client thread, which {@link #run()} does in order. */
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private volatile boolean running = true;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    /** Runs {@code task} on the client thread. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Stops the client once the task at hand is done. */
    public void method_1592() {
        running = false;
    }

    /** The client thread: does the queued work until stopped, then saves the world. */
    public void run() throws InterruptedException {
        while (running) tasks.take().run();
        System.out.println("Saving the world... saved. Client stopped.");
    }

    /**
     * What Fabric Loader and Fabric API do at start: each class under entrypoints.client in
     * fabric.mod.json is created and initialised, then every listener on
     * ClientCommandRegistrationCallback.EVENT gets the new dispatcher.
     */
    public static CommandDispatcher<FabricClientCommandSource> loadMods() throws Exception {
        JsonObject mod;
        try (Reader in = new InputStreamReader(
                class_310.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            Object init = Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance();
            ((ClientModInitializer) init).onInitializeClient();
        }
        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoke(dispatcher);
        return dispatcher;
    }

    public static void main(String[] args) throws Exception {
        CommandDispatcher<FabricClientCommandSource> dispatcher = loadMods();
        class_310 client = method_1551();
        FabricClientCommandSource chat = new FabricClientCommandSource() {
            @Override
            public void sendFeedback(class_2561 message) {
                System.out.println(message.ansi());
            }

            @Override
            public void sendError(class_2561 message) {
                System.out.println(message.method_27692(class_124.field_1061).ansi());
            }
        };
        // Reading blocks, so it has a thread of its own; what is typed runs on the client thread.
        Thread reader = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).lines()
                .forEach(line -> client.execute(() -> type(dispatcher, chat, line)));
            client.execute(client::method_1592);
        }, "chat");
        reader.setDaemon(true);
        reader.start();
        System.out.println("Stand-in client ready. Type /close 5 minutes; end a line with Tab for suggestions.");
        client.run();
        System.exit(0);
    }

    private static void type(CommandDispatcher<FabricClientCommandSource> dispatcher,
            FabricClientCommandSource chat, String line) {
        // Plain chat would go to a server, and there is none.
        if (!line.startsWith("/")) return;
        if (line.endsWith("\t")) {
            for (Suggestions.Entry s : dispatcher.getCompletionSuggestions(line.substring(1, line.length() - 1), chat)) {
                System.out.println("  " + s.text() + (s.tooltip() == null ? "" : "  - " + s.tooltip().getString()));
            }
            return;
        }
        try {
            dispatcher.execute(line.substring(1), chat);
        } catch (IllegalArgumentException e) {
            chat.sendError(class_2561.method_43470(e.getMessage()));
        }
    }
}
