/*
 * Sends session outcomes and pack removals to the Play asset pack service, each as a named command
 * with a Bundle of keyed values. markCompleted and markFailed share sessionRequest, which puts the
 * id under session_id.
 */
package app.assetpacks;

import android.content.Context;
import android.os.Bundle;

import com.google.android.play.core.assetpacks.PlayAssetPackService;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's client of the asset pack service: tells it how sessions ended.
 */
public final class PackServiceClient {
    public final Context context;
    public final PlayAssetPackService service;

    public PackServiceClient(Context context, ServiceConfig config) {
        this.context = context;
        // The service object is built once per client, for the package named by the config.
        this.service = new PlayAssetPackService(config.servicePackage);
    }

    public void markCompleted(int sessionId, String packName) {
        Bundle request = sessionRequest(sessionId);
        request.putString("pack_name", packName);
        service.send("markCompleted", request);
    }

    public void markFailed(int sessionId) {
        service.send("markFailed", sessionRequest(sessionId));
    }

    public void removePacks(List<String> packNames) {
        Bundle request = new Bundle();
        // Copies the list into an ArrayList, the only list type putStringArrayList takes.
        request.putStringArrayList("pack_names", new ArrayList<>(packNames));
        service.send("removePacks", request);
    }

    private static Bundle sessionRequest(int sessionId) {
        Bundle request = new Bundle();
        request.putInt("session_id", sessionId);
        return request;
    }
}
