// Stand-in for Tag Manager's ContainerHolder (not served here): the container read from its resource.
package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.io.InputStream;

public class ContainerHolder implements Result {

    private final Context context;

    private final int resourceId;

    private Container container;

    ContainerHolder(Context context, int resourceId) {
        this.context = context;
        this.resourceId = resourceId;
        refresh();
    }

    @Override
    public Status getStatus() {
        return container != null ? Status.RESULT_SUCCESS : Status.RESULT_INTERNAL_ERROR;
    }

    public Container getContainer() {
        return container;
    }

    public void refresh() {
        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            container = new Container(new JSONObject(new String(in.readAllBytes(), "UTF-8")));
        } catch (Exception e) {
            // A failed read keeps the container that was there.
        }
    }
}
