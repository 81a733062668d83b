// Stand-in for the SDK's ZaltatorService: on its own thread it fetches the configuration and prepares the packages (init), syncs notifications (sync) and reports an offer's attribution (attribute).
package com.zaltator.components;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.zaltator.entities.Id;
import com.zaltator.managers.Communicator;
import com.zaltator.managers.ConfigurationManager;
import com.zaltator.managers.Logger;
import com.zaltator.managers.MixpanelManager;
import com.zaltator.managers.ZaltatorNotificationsManager;
import com.zaltator.messages.GetConfigRequest;
import com.zaltator.messages.GsonVolleyRequest;
import com.zaltator.messages.PutOffersRequest;
import com.zaltator.messages.ZaltatorApiResponse;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

public class ZaltatorService extends Service {
    public static final String ACTION_INIT = "com.zaltator.action.INIT";
    public static final String ACTION_SYNC = "com.zaltator.action.SYNC";
    public static final String ACTION_ATTRIBUTE = "com.zaltator.action.ATTRIBUTE";

    private static final String EXTRAS_KEY_ATTRIBUTION_METHOD = "com.zaltator.extras.ATTRIBUTION_METHOD";
    private static final String EXTRAS_KEY_OFFER_ID = "com.zaltator.extras.OFFER_ID";

    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();

    public static void requestInit(Context ctx) {
        ctx.startService(new Intent(ctx, ZaltatorService.class).setAction(ACTION_INIT));
    }

    public static void requestSync(Context ctx) {
        ctx.startService(new Intent(ctx, ZaltatorService.class).setAction(ACTION_SYNC));
    }

    /**
     * attributionMethod is one of PutOffersRequest's ATTR_METHOD values; referrer is the link or
     * referrer the offer came with.
     */
    public static void requestAttribute(Context ctx, int attributionMethod, String offerId, Uri referrer) {
        ctx.startService(new Intent(ctx, ZaltatorService.class).setAction(ACTION_ATTRIBUTE).setData(referrer)
                .putExtra(EXTRAS_KEY_ATTRIBUTION_METHOD, attributionMethod).putExtra(EXTRAS_KEY_OFFER_ID, offerId));
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        final String action = intent == null ? null : intent.getAction();
        Logger.v("ZaltatorService", "action received: " + action);
        MixpanelManager.getInstance(this).sendServiceActionReceived(action);
        if (ACTION_INIT.equals(action)) {
            fetchConfiguration();
        } else if (ACTION_SYNC.equals(action)) {
            mWorker.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ZaltatorNotificationsManager.getInstance(getApplicationContext()).sync();
                    } catch (RuntimeException e) {
                        Logger.e("ZaltatorService", "sync failed", e);
                    }
                }
            });
        } else if (ACTION_ATTRIBUTE.equals(action)) {
            attribute(intent.getIntExtra(EXTRAS_KEY_ATTRIBUTION_METHOD, PutOffersRequest.ATTR_METHOD_INSTALLATION),
                    intent.getStringExtra(EXTRAS_KEY_OFFER_ID), intent.getData());
        }
        return START_NOT_STICKY;
    }

    private void fetchConfiguration() {
        final Context ctx = getApplicationContext();
        MixpanelManager.getInstance(ctx).sendModuleState(MixpanelManager.ModuleName.ConfigDownloader, MixpanelManager.ModuleState.Start);
        Communicator.getInstance(ctx).sendRequestToBackend(new GsonVolleyRequest<>(ctx, new GetConfigRequest(ctx),
                GetConfigRequest.class, JsonObject.class, new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject configuration) {
                        try {
                            ConfigurationManager.getInstance().setConfig(ctx, configuration.toString());
                        } catch (JSONException e) {
                            Logger.e("ZaltatorService", "configuration not stored", e);
                            return;
                        }
                        MixpanelManager.getInstance(ctx).reloadConfigAndInit();
                        MixpanelManager.getInstance(ctx).sendModuleState(MixpanelManager.ModuleName.ConfigDownloader, MixpanelManager.ModuleState.Success);
                        mWorker.execute(new PackageDownloaderWorker(ctx));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.w("ZaltatorService", "configuration request failed", error);
                    }
                }));
    }

    private void attribute(int attributionMethod, String offerId, Uri referrer) {
        final Context ctx = getApplicationContext();
        PutOffersRequest body = new PutOffersRequest(ctx, offerId);
        body.attributionMethod = attributionMethod;
        body.offeree_id = Id.installationId(ctx);
        body.state = PutOffersRequest.STATE_ATTRIBUTED;
        body.referrer = referrer == null ? null : referrer.toString();
        Communicator.getInstance(ctx).sendRequestToBackend(new GsonVolleyRequest<>(ctx, body, PutOffersRequest.class,
                ZaltatorApiResponse.class, null, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.w("ZaltatorService", "attribution request failed", error);
                    }
                }));
        MixpanelManager.getInstance(ctx).sendAttributionEvent(offerId,
                attributionMethod == PutOffersRequest.ATTR_METHOD_DEEP_LINK ? MixpanelManager.AttributionMethod.DeepLink
                        : MixpanelManager.AttributionMethod.Installation, body.referrer);
    }

    @Override
    public void onDestroy() {
        mWorker.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
