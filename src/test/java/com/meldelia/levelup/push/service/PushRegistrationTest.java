/*
 * Follows push registration across two queued jobs. The APP_INITIALIZE broadcast enqueues work for
 * `GcmRegistrationIntentService`. Running its registration step then enqueues a request for
 * `SilentNetworkRequestService`, which sends the token to the server replacement.
 * `WorkKeepingJobScheduler.WORK` collects the enqueued work, and `nextWork` takes each job off in
 * order, checking its target.
 */
package com.meldelia.levelup.push.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.iid.InstanceID;
import com.google.gson.JsonObject;
import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.core.service.SilentNetworkRequestService;
import com.meldelia.levelup.WorkKeepingJobScheduler;
import com.meldelia.levelup.environment.EnvironmentManager;
import com.meldelia.levelup.push.config.EnvironmentSenderIds;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;


/**
 * Push registration: the APP_INITIALIZE broadcast enqueues the registration work, whose run
 * enqueues the POST of the device's token, which the server stores.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Before
    public void startServer() throws Exception {
        // WORK is a static list shared by every test, so it is emptied before each run to keep
        // nextWork's expected count of one accurate.
        WorkKeepingJobScheduler.WORK.clear();
    }


    @Test
    public void appInitializeRegistersTheTokenWithTheServer() throws Exception {
        context.sendBroadcast(new Intent("com.meldelia.levelup.core.intent.action.APP_INITIALIZE")
                .setPackage(context.getPackageName()));
        // Idles the main looper so the broadcast's receivers run and enqueue their work before the
        // list is checked.
        shadowOf(Looper.getMainLooper()).idle();

        nextWork(GcmRegistrationIntentService.class);
        // onHandleWork first asks play-services-base's GoogleApiAvailability, which finds no
        // Play services in the test host; the work is run from the token on, as onHandleWork
        // runs it once Play services are available.
        final GcmRegistrationIntentService service =
                Robolectric.buildService(GcmRegistrationIntentService.class).create().get();
        final String token = InstanceID.getInstance(service).getToken(
                EnvironmentManager.stringResource(service, new EnvironmentSenderIds()), "GCM", null);
        // `registerForNotificationsAsync` is private, so it is reached by reflection, with the
        // token as its only argument.
        final Method register = GcmRegistrationIntentService.class
                .getDeclaredMethod("registerForNotificationsAsync", String.class);
        register.setAccessible(true);
        register.invoke(service, token);

        final Intent post = nextWork(SilentNetworkRequestService.class);
        Robolectric.buildService(SilentNetworkRequestService.class).create().get()
                .onHandleWork(post);

        // The server replacement's store must now hold exactly one device, whose registration_id
        // is the token obtained above.
        final List<JsonObject> devices = api.server().store().rows("gcm_devices");
        assertEquals(1, devices.size());
        assertEquals(token, devices.get(0).get("registration_id").getAsString());
    }

    /**
     * @return the intent of the first work enqueued for {@code service}, taken off the list.
     */
    private static Intent nextWork(final Class<?> service) {
        // Exactly one job is expected at each step; any other count fails the test before the
        // intent is read.
        assertEquals(1, WorkKeepingJobScheduler.WORK.size());
        final Intent work = WorkKeepingJobScheduler.WORK.remove(0).getIntent();
        assertEquals(service.getName(), work.getComponent().getClassName());
        return work;
    }
}
