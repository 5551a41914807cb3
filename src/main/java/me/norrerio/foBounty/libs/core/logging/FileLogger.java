/*
 * Writes timestamped plugin log lines to logs/latest.log in the plugin data folder, and can
 * optionally move the previous file aside under a timestamp name. Callers format each entry on
 * their own thread in log, while a single daemon executor thread does every write and close under
 * writerLock, so lines reach the file in the order they were submitted. setFileLogging must be
 * called with true before anything is written; until then, and after shutdown, log calls are
 * dropped. shutdown logs a final line, closes the writer through the executor and then stops the
 * executor, waiting up to three seconds.
 */
package me.norrerio.foBounty.libs.core.logging;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

public final class FileLogger implements AutoCloseable {

    /**
     * One format is for the timestamp on each line and one is for archive file names; the
     * file-name format uses hyphens instead of colons so the result is a valid file name.
     */
    private static final DateTimeFormatter timestampFormat =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter fileStampFormat =
            DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");

    private final JavaPlugin plugin;
    private final String prefix;
    private final Object writerLock = new Object();
    private final ExecutorService executor;

    private BufferedWriter writer;
    /**
     * This flag only controls whether log queues entries at all; the writer can still be null,
     * which the write task checks for.
     */
    private boolean enabled;

    public FileLogger(JavaPlugin plugin) {
        this(plugin, null);
    }

    public FileLogger(JavaPlugin plugin, String prefix) {
        this.plugin = Objects.requireNonNull(plugin, "plugin");
        // A null or blank prefix falls back to the plugin name; for example, " Shop " becomes
        // "[Shop]" in each line and gives the thread name "Shop-FileLogger".
        String safePrefix = prefix == null || prefix.isBlank() ? this.plugin.getName() : prefix.trim();
        this.prefix = "[" + safePrefix + "]";
        this.executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, safePrefix + "-FileLogger");
            // The thread is a daemon, so a logger thread left running does not keep the JVM alive.
            thread.setDaemon(true);
            return thread;
        });
    }

    public static FileLogger create(JavaPlugin plugin) {
        return new FileLogger(plugin);
    }

    public void setFileLogging(boolean enabledAfterStartup, boolean rotateLatestLog) {
        try {
            if (rotateLatestLog) {
                if (enabledAfterStartup) {
                    // An open writer would keep writing to the file that rotation moves away.
                    closeWriter();
                }
                rotateLatestLog();
            }

            if (enabledAfterStartup) {
                // When no writer is open, this starts latest.log over, so enabling without
                // rotation discards its previous contents.
                openWriter();
                // enabled is set before info, so the confirmation line is queued and written.
                enabled = true;
                info("File logging enabled.");
            } else {
                // The disabled notice is queued before closeWriter, and because closeWriter runs
                // on the same executor, the notice is written first.
                if (enabled) {
                    info("File logging disabled.");
                }
                closeWriter();
                enabled = false;
            }
        } catch (IOException exception) {
            plugin.getLogger().warning(prefix + " File logging setup failed: " + exception.getMessage());
            enabled = false;
        }
    }

    public void setFileLoggingFromConfig(String configPath, boolean rotateLatestLog) {
        // A missing config key counts as false.
        setFileLogging(plugin.getConfig().getBoolean(configPath, false), rotateLatestLog);
    }

    public void info(String message) {
        log("INFO", message, null);
    }

    public void warn(String message) {
        log("WARN", message, null);
    }

    public void debug(String message) {
        log("DEBUG", message, null);
    }

    public void error(String message, Throwable throwable) {
        log("ERROR", message, throwable);
    }

    public void shutdown() {
        info("Plugin disabled.");
        closeWriter();
        // closeWriter has to run before executor.shutdown, because it submits its task to the
        // executor and returns early once the executor is shut down.
        executor.shutdown();
        try {
            // Queued tasks get up to three seconds to finish before the remaining ones are
            // cancelled.
            if (!executor.awaitTermination(3, TimeUnit.SECONDS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
            executor.shutdownNow();
        }
    }

    @Override
    public void close() {
        shutdown();
    }

    private void log(String level, String message, Throwable throwable) {
        // While logging is off or after shutdown, entries are dropped, not buffered.
        if (!enabled || executor.isShutdown()) {
            return;
        }

        StringBuilder entry = new StringBuilder()
                .append('[').append(LocalDateTime.now().format(timestampFormat)).append("] ")
                .append('[').append(level).append("] ")
                .append(prefix).append(' ')
                .append(message);

        if (throwable != null) {
            StringWriter stackTrace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stackTrace));
            // The stack trace follows the message on new lines, so one entry can span several
            // lines.
            entry.append(System.lineSeparator()).append(stackTrace);
        }

        String line = entry.toString();
        // Writes happen on the single logger thread to keep file I/O off the caller.
        executor.execute(() -> {
            synchronized (writerLock) {
                // The writer is null when logging was disabled or closed after this entry was
                // queued, and the line is then discarded.
                if (writer == null) {
                    return;
                }

                try {
                    writer.write(line);
                    writer.newLine();
                    // Flushing after each line keeps the file current, at the cost of one flush
                    // per entry.
                    writer.flush();
                } catch (IOException exception) {
                    plugin.getLogger().warning(prefix + " Failed writing plugin log: " + exception.getMessage());
                }
            }
        });
    }

    private void openWriter() throws IOException {
        synchronized (writerLock) {
            // A second enable keeps the existing writer and does not truncate the file again.
            if (writer != null) {
                return;
            }

            Files.createDirectories(logDirectory());
            // CREATE together with TRUNCATE_EXISTING makes latest.log start empty each time a
            // writer is opened.
            writer = Files.newBufferedWriter(
                    latestLogPath(),
                    StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE,
                    StandardOpenOption.TRUNCATE_EXISTING,
                    StandardOpenOption.WRITE
            );
        }
    }

    // Closes the writer on the logger thread so pending writes finish first.
    private void closeWriter() {
        if (executor.isShutdown()) {
            return;
        }

        try {
            // Waiting on get for up to three seconds blocks the caller until the flush and close
            // finish, so a rotation right after this sees a closed file; a timeout or other
            // failure is only logged.
            executor.submit(() -> {
                synchronized (writerLock) {
                    if (writer == null) {
                        return;
                    }

                    try {
                        writer.flush();
                        writer.close();
                    } catch (IOException exception) {
                        plugin.getLogger().warning(prefix + " Failed closing plugin log: " + exception.getMessage());
                    } finally {
                        writer = null;
                    }
                }
            }).get(3, TimeUnit.SECONDS);
        } catch (Exception exception) {
            plugin.getLogger().warning(prefix + " Failed stopping plugin log writer: " + exception.getMessage());
        }
    }

    private void rotateLatestLog() throws IOException {
        Path latest = latestLogPath();
        // With no latest.log, for example on the first run, there is nothing to archive.
        if (!Files.exists(latest)) {
            return;
        }

        Files.createDirectories(logDirectory());
        Path archive = nextArchivePath();
        try {
            // If the filesystem cannot move the file atomically, this falls back to a plain move.
            Files.move(latest, archive, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException exception) {
            Files.move(latest, archive);
        }
    }

    private Path nextArchivePath() {
        String stamp = LocalDateTime.now().format(fileStampFormat);
        Path directory = logDirectory();
        Path candidate = directory.resolve(stamp + ".log");
        int suffix = 1;
        // Adds -1, -2 and so on until the name is free, so two rotations in the same second
        // produce stamp.log and then stamp-1.log.
        while (Files.exists(candidate)) {
            candidate = directory.resolve(stamp + "-" + suffix + ".log");
            suffix++;
        }
        return candidate;
    }

    private Path logDirectory() {
        return plugin.getDataFolder().toPath().resolve("logs");
    }

    private Path latestLogPath() {
        return logDirectory().resolve("latest.log");
    }
}
