/* Stand-in (stubs/) for Google Play's asset pack service, a host that is not served here: it keeps each request it is sent, for the caller to read, and answers nothing. */
package com.google.android.play.core.assetpacks;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class PlayAssetPackService {
    public final String servicePackage;
    public final List<String> requestNames = new ArrayList<>();
    public final List<Bundle> requests = new ArrayList<>();

    public PlayAssetPackService(String servicePackage) {
        this.servicePackage = servicePackage;
    }

    public synchronized void send(String name, Bundle request) {
        requestNames.add(name);
        requests.add(request);
    }
}
