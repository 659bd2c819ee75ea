/*
 * Persists local accounts as a pretty-printed JSON array in holyhelper-accounts.json under
 * ConfigStore's config directory. The list loads lazily on the first public call and is cleaned as
 * it is read, then stays in memory. Each successful add or remove rewrites the whole file. The
 * synchronized public methods guard the shared static list, which ensureLoaded and save use
 * without locking themselves.
 */
package ru.brivenix.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class AccountStore {
    private static final Logger LOGGER = LogManager.getLogger("HolyHelper");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type LIST_TYPE = new TypeToken<List<LocalAccount>>(){}.getType();
    /**
     * Checked both on add and on load: once 24 accounts are stored, add returns false.
     */
    private static final int MAX_ACCOUNTS = 24;
    private static List<LocalAccount> accounts;

    private AccountStore() {}

    public static synchronized List<LocalAccount> accounts() {
        ensureLoaded();
        // Returns a read-only copy, so callers cannot change the store and do not see later adds
        // or removes.
        return Collections.unmodifiableList(new ArrayList<>(accounts));
    }

    public static synchronized boolean add(String name) {
        ensureLoaded();
        LocalAccount account = new LocalAccount(name);
        if (!account.valid() || accounts.size() >= MAX_ACCOUNTS) return false;
        // Duplicates are compared by key(), not by the raw name, and a rejected add does not save.
        for (LocalAccount existing : accounts) if (existing.key().equals(account.key())) return false;
        accounts.add(account);
        // A failed write is only logged; the in-memory add stays and true is still returned.
        save();
        return true;
    }

    public static synchronized boolean remove(String name) {
        ensureLoaded();
        if (!LocalAccount.validName(name)) return false;
        Iterator<LocalAccount> iterator = accounts.iterator();
        while (iterator.hasNext()) {
            // Matches on name() ignoring case, and removes only the first match.
            if (iterator.next().name().equalsIgnoreCase(name)) {
                iterator.remove();
                save();
                return true;
            }
        }
        return false;
    }

    private static void ensureLoaded() {
        if (accounts != null) return;
        // The list is assigned before reading, so a missing or unreadable file leaves an empty
        // list that is never reloaded. Entries read before an exception are kept.
        accounts = new ArrayList<>();
        Path path = file();
        if (!Files.isRegularFile(path)) return;
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            List<LocalAccount> loaded = GSON.fromJson(reader, LIST_TYPE);
            if (loaded == null) return;
            for (LocalAccount account : loaded) {
                // Null, invalid, duplicate-key and over-limit entries are dropped without a
                // message, and the first of any duplicates wins.
                if (account == null) continue;
                account.normalize();
                if (!account.valid()) continue;
                boolean duplicate = false;
                for (LocalAccount existing : accounts) {
                    if (existing.key().equals(account.key())) {
                        duplicate = true;
                        break;
                    }
                }
                if (!duplicate && accounts.size() < MAX_ACCOUNTS) accounts.add(account);
            }
        } catch (Exception exception) {
            LOGGER.warn("Could not load local HolyHelper accounts", exception);
        }
    }

    private static void save() {
        Path path = file();
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(accounts, LIST_TYPE, writer);
            }
        } catch (Exception exception) {
            LOGGER.error("Could not save local HolyHelper accounts", exception);
        }
    }

    private static Path file() {
        return ConfigStore.configDirectory().resolve("holyhelper-accounts.json");
    }
}
