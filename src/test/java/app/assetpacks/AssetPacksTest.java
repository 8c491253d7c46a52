/*
 * Drives the asset-pack session store through MultiTask, whose overloaded constructors each pick a
 * job by their argument types: applying or only checking a session update, looking packs up or
 * cancelling them, and building the manager, storage, service client, locator and cleaner. Each
 * test shares one SessionStore backed by one PackServiceClient, and that client's service records
 * every request it gets, so the tests check both the store's state and the calls sent out. Updates
 * are bundles keyed per pack and per slice through BundleKeys, each holding the single slice "s1".
 */
package app.assetpacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import app.inject.Provider;
import app.keys.BundleKeys;
import app.media.MultiTask;

@RunWith(RobolectricTestRunner.class)
public class AssetPacksTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PackServiceClient client = new PackServiceClient(app, new ServiceConfig("com.android.vending"));
    /**
     * The executor provider returns Runnable::run, so work the store schedules runs inline and its
     * effects are visible as soon as compute returns.
     */
    private final SessionStore store = new SessionStore(() -> client, () -> Runnable::run);

    /**
     * Each chunk intent becomes one chunk of slice "s1", and a null element stays in the list;
     * with no chunks given, the slice gets an empty list.
     */
    private static Bundle update(int sessionId, String pack, int status, Intent... chunks) {
        Bundle bundle = new Bundle();
        bundle.putInt("session_id", sessionId);
        bundle.putString("pack_name", pack);
        bundle.putInt(BundleKeys.forPack("status", pack), status);
        bundle.putStringArrayList(BundleKeys.forPack("slice_ids", pack), new ArrayList<>(Arrays.asList("s1")));
        bundle.putParcelableArrayList(BundleKeys.forSlice("chunk_intents", pack, "s1"), new ArrayList<>(Arrays.asList(chunks)));
        return bundle;
    }

    /**
     * The empty byte array only steers overload resolution to the applying constructor; check
     * passes the bundle alone, and the tests show it answers without changing the stored status.
     */
    private boolean apply(Bundle bundle) {
        return (Boolean) new MultiTask<>(store, bundle, new byte[0]).compute();
    }

    private boolean check(Bundle bundle) {
        return (Boolean) new MultiTask<>(store, bundle).compute();
    }

    @Test
    public void sessionUpdates() {
        assertTrue(apply(update(1, "a", 2, new Intent(), null)));
        SliceState slice = store.getSession(1).packState.slices.get(0);
        assertEquals(Arrays.asList(true, false), Arrays.asList(slice.chunks.get(0).ready, slice.chunks.get(1).ready));
        // The slice fetched above is checked again, so this update is expected to change the same
        // chunk objects; chunk 0 stays ready even though this bundle gives it null.
        assertTrue(apply(update(1, "a", 3, null, new Intent().setData(Uri.parse("file:///c1")))));
        assertEquals(3, store.getSession(1).packState.status);
        assertTrue(slice.chunks.get(0).ready && slice.chunks.get(1).ready);
        assertTrue(check(update(1, "a", 4)));
        assertEquals(3, store.getSession(1).packState.status);
        assertTrue(apply(update(1, "a", 4)));
        assertFalse(store.sessions.containsKey(1));
        assertFalse(apply(update(0, "a", 2)));
        assertTrue(store.sessions.isEmpty());
    }

    @Test
    public void staleUpdatesRetellTheService() {
        // Session id and status move together from 4 to 6, each with its own pack, so every round
        // starts a fresh session.
        for (int status = 4; status <= 6; status++) {
            apply(update(status, "p" + status, status));
            // A move back to status 2 is refused by check but accepted by apply, which keeps the
            // stored status; over the three rounds the service receives exactly the three requests
            // asserted below.
            assertFalse(check(update(status, "p" + status, 2)));
            assertTrue(apply(update(status, "p" + status, 2)));
            assertEquals(status, store.getSession(status).packState.status);
        }
        assertEquals(Arrays.asList("markCompleted", "markFailed", "removePacks"), client.service.requestNames);
        assertEquals("p4", client.service.requests.get(0).getString("pack_name"));
        assertEquals(Arrays.asList("p6"), client.service.requests.get(2).getStringArrayList("pack_names"));
    }

    @Test
    public void lookupAndCancel() {
        apply(update(3, "a", 2));
        apply(update(5, "a", 2));
        apply(update(4, "b", 4));
        // For pack "a", the lookup returns session 5, the later of the two applied.
        Map<String, Session> latest = (Map<String, Session>) new MultiTask<>(store, Arrays.asList("a", "b")).compute();
        assertEquals(5, latest.get("a").sessionId);
        assertEquals(4, latest.get("b").sessionId);
        MultiTask cancel = new MultiTask<>(store, Arrays.asList("a", "b", "c"));
        // Setting state to 0 turns the same pack-list task into a cancel, which reports each
        // pack's status afterwards, including 8 for "c", a pack the store never held.
        cancel.state = 0;
        Map<String, Integer> statuses = (Map<String, Integer>) cancel.compute();
        assertEquals(Map.of("a", 6, "b", 4, "c", 8), statuses);
        assertEquals(Arrays.asList("removePacks"), client.service.requestNames);
        // After the cancel, an earlier status for session 5 is refused.
        assertFalse(check(update(5, "a", 2)));
    }

    @Test
    public void factoriesBuildTheProducts() {
        Provider context = new ContextProvider(app);
        PackManager manager = new PackManager(store);
        assertEquals(manager, new MultiTask<>(() -> manager, context).compute());
        PackageManager packages = app.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packages.getComponentEnabledSetting(new ComponentName(app,
                "com.google.android.play.core.common.PlayCoreDialogWrapperActivity")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, packages.getComponentEnabledSetting(new ComponentName(app,
                "com.google.android.play.core.assetpacks.AssetPackExtractionService")));

        PackStorage storage = (PackStorage) new MultiTask<>(context, () -> new StorageConfig("packs"), new short[0]).compute();
        assertEquals(new File(app.getFilesDir(), "packs"), storage.root);
        PackServiceClient service = (PackServiceClient) new MultiTask<>(context, () -> new ServiceConfig("svc"), new char[0]).compute();
        assertEquals("svc", service.service.servicePackage);
        // Folder names 3 and 12 order differently as text and as numbers; the locator is expected
        // to pick 12, the larger number.
        assertTrue(new File(storage.packFolder("a"), "3").mkdirs() && new File(storage.packFolder("a"), "12").mkdirs());
        PackLocator locator = (PackLocator) new MultiTask<>(() -> storage, () -> manager, new int[0]).compute();
        assertEquals(new File(storage.packFolder("a"), "12"), locator.locate("a"));
        assertEquals(manager, locator.manager.get());
        PackCleaner cleaner = (PackCleaner) new MultiTask<>(context, () -> storage, new byte[0]).compute();
        assertTrue(cleaner.removePack("a"));
        assertEquals(null, locator.locate("a"));
    }
}
