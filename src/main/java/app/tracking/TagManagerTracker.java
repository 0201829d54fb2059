/*
 * Sends analytics through Google Tag Manager, Google Analytics and the Facebook app events logger.
 * The constructor starts loading a Tag Manager container. Until its callback runs, pushEvent
 * queues events; the callback then flushes that queue in order, whether or not the load succeeded.
 * With a usable container, the tag function calls facebookLogEvent and facebookLogPurchase are
 * routed to FacebookTagCallback, and each newly available container is registered again.
 * trackEvent is separate and sends straight to a Tracker that the caller supplies.
 */
package app.tracking;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import app.crashreport.CrashReporter;

import com.facebook.FacebookSdk;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import logging.Logger2;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import com.facebook.appevents.AppEventsLogger;

/**
 * Scoped as a singleton, so all injected callers share the queue and the container holder.
 */
@Singleton
public class TagManagerTracker {


    private final Context context;
    private final TagManager tagManager;
    private ContainerHolder containerHolder = null;
    private ArrayList<Pair<String, Map<String, Object>>> pendingEvents = new ArrayList<Pair<String, Map<String, Object>>>();


    @Inject
    public TagManagerTracker(final Context context) {
        this.context = context;
        tagManager = TagManager.getInstance(context);
        tagManager.setVerboseLoggingEnabled(true);
        PendingResult<ContainerHolder> pending =
            tagManager.loadContainerPreferFresh("GTM-XXXXXX", com.raltatia.android.R.raw.gtm_default_container);

        // With the two-second limit, a load that does not finish in time still reaches the
        // callback, with an unsuccessful status.
        pending.setResultCallback(
          new ResultCallback<ContainerHolder>() {
              @Override
              public void onResult(ContainerHolder cHolder) {
                  // Set before the status check, so from here on pushEvent sends straight to the
                  // data layer, even when loading failed.
                  TagManagerTracker.this.containerHolder = cHolder;
                  containerHolder.refresh();
                  Container container = cHolder.getContainer();
                  // On failure the queued events are still flushed rather than kept, since
                  // pushEvent will no longer queue.
                  if (!cHolder.getStatus().isSuccess()) {
                      Logger2.log("Failure loading container");
                      flushPendingEvents();
                      return;
                  }

                  if (container == null) {
                      CrashReporter.logException(new Exception("TagManager container is null"));
                      flushPendingEvents();
                      return;
                  }

                  // Hooks the Facebook callbacks into this container; later containers get them
                  // through the listener set below.
                  ContainerListener.register(TagManagerTracker.this.context, container);

                  // Re-registers the Facebook callbacks whenever a new container becomes available.
                  cHolder.setContainerAvailableListener(new ContainerListener(context));

                  // Flushes events queued by pushEvent before the container arrived, in the order
                  // they were added.
                  flushPendingEvents();
              }
          },2, TimeUnit.SECONDS);
        }

    /**
     * Pushes each queued name and parameter map in insertion order, then empties the queue so a
     * later flush cannot send them again.
     */
    private void flushPendingEvents() {
        for (Pair<String, Map<String, Object>> pair : pendingEvents) {
            tagManager.getDataLayer().pushEvent(pair.first, pair.second);
        }
        pendingEvents.clear();
    }

    /**
     * Builds one event hit. A null value leaves the value unset: trackEvent(t, "trip", "end",
     * null, 5) sends value 5, while passing null for the value sends none.
     */
    public void trackEvent(Tracker googleTracker, String category, String action, String label, Integer value) {
        HitBuilders.EventBuilder eventBuilder =
            new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label);
        if (value != null){
            eventBuilder.setValue(value);
        }
        googleTracker.send(eventBuilder.build());

    }

    public void pushEvent(String eventName, Map<String, Object> eventParams){
        // While containerHolder is null the event waits in pendingEvents; once it is set, events
        // go directly to the data layer.
        if (containerHolder == null) {
            pendingEvents.add(new Pair<>(eventName, eventParams));
        }
        else {
            tagManager.getDataLayer().pushEvent(eventName, eventParams);
        }
    }

    private static class ContainerListener implements ContainerHolder.ContainerAvailableListener {
        private final Context context;

        public ContainerListener(Context context) {
            this.context = context;
        }

        /**
         * One callback instance serves both function names; execute picks the action by name.
         */
        public static void register(Context context, Container container) {
            FacebookTagCallback facebookTagCallback = new FacebookTagCallback(context);
            container.registerFunctionCallTagCallback("facebookLogEvent", facebookTagCallback);
            container.registerFunctionCallTagCallback("facebookLogPurchase", facebookTagCallback);
        }

        @Override
        public void onContainerAvailable(ContainerHolder containerHolder, String functionName) {
            // Every time that a container is available this listener will receive an instance
            Container container = containerHolder.getContainer();
            register(context, container);
        }
    }

    private static class FacebookTagCallback implements Container.FunctionCallTagCallback {

        /**
         * Stays null when the Facebook SDK was not initialized at construction; logEvent and
         * logPurchase then send nothing.
         */
        private AppEventsLogger facebookLogger;

        public FacebookTagCallback(Context context) {
            if (FacebookSdk.isInitialized()) {
                facebookLogger = AppEventsLogger.newLogger(context);
            } else {
                Logger2.log("Couldn't initialize facebook logger because FB SDK is not initialized.");
            }
        }

        /**
         * Splits the tag parameters: eventName becomes the event, and every other non-null value
         * becomes a Bundle entry. For {eventName: "book", city: "A", note: null} it logs "book"
         * with a Bundle that holds only city. Each value must be a String or null, or the cast
         * throws.
         */
        private void logEvent(Map<String, Object> parameters) {
            String eventName = null;
            Bundle params = null;

            for (String key : parameters.keySet()) {
                String strValue = (String) parameters.get(key);
                if (strValue == null) continue;

                if ("eventName".equals(key)) {
                    eventName = strValue;
                } else {
                    if (params == null) {
                        params = new Bundle();
                    }
                    params.putString(key, strValue);
                }
            }

            // With no eventName key or no logger, nothing is logged.
            if (eventName == null || facebookLogger == null) {
                return;
            }

            if (params == null) {
                facebookLogger.logEvent(eventName);
            } else {
                facebookLogger.logEvent(eventName, params);
            }
        }

        private void logPurchase(Map<String, Object> parameters) {
            // transactionTotal must be a numeric string, so "42.5" becomes BigDecimal 42.5. This
            // parse runs even when no logger exists.
            BigDecimal transactionTotal = BigDecimal.valueOf(Double.parseDouble((String) parameters.get("transactionTotal")));
            String transactionCurrency =  (String) parameters.get("transactionCurrency");
            Bundle params = new Bundle();
            params.putString("fb_content_id", (String) parameters.get("transactionId"));
            params.putString("fb_content_type", "Trip");
            params.putString("fb_currency", transactionCurrency);
            params.putInt("fb_num_items", 1);
            params.putString("fb_description", (String) parameters.get("car_name"));
            // transactionId is sent both as fb_content_id and as trip_id.
            params.putString("trip_id", (String) parameters.get("transactionId"));
            params.putString("car_id", (String) parameters.get("car_id"));
            params.putString("city", (String) parameters.get("city"));
            if (facebookLogger != null) {
                // transactionCurrency must be an ISO 4217 code, such as "USD", for
                // Currency.getInstance to accept it.
                facebookLogger.logPurchase(transactionTotal, Currency.getInstance(transactionCurrency), params);
            }
        }

        @Override
        public void execute(String functionName, Map<String, Object> parameters) {
            // Builds a line per parameter; the result is not used.
            for (String key : parameters.keySet()) {
                String line = "  " + key + "\t" + parameters.get(key);

            }

            // Function names other than the two registered ones are ignored.
            if ("facebookLogEvent".equals(functionName)) {
                logEvent(parameters);
            } else if ("facebookLogPurchase".equals(functionName)) {
                logPurchase(parameters);
            }
        }
    }
}
