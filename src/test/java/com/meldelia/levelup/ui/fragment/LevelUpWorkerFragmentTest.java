/*
 * Checks that a request handed to the worker fragment reaches its callback exactly once, in the
 * activity that exists when the answer arrives rather than the one that started it. The test adds
 * the fragment with a RecordingCallback and then recreates the activity at once. It waits for the
 * callback's static DELIVERED list to fill. It then compares the recorded activity with the one
 * before and after recreation and reads the user the callback was handed.
 */
package com.meldelia.levelup.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.factory.UserRequestBuilder;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.callback.UserRefreshCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/**
 * The worker fragment sends its request off the main thread and hands the server's answer to its
 * callback in the activity that is there when it arrives, once, across a configuration change.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelUpWorkerFragmentTest {
    /**
     * Application context, used only to build the user request.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Before
    public void startServer() throws Exception {
        // DELIVERED and user are static, so they outlive a test; clearing the list before each
        // test means only deliveries from this run are counted.
        RecordingCallback.DELIVERED.clear();
    }


    @Test
    public void theResponseReachesTheCallbackInTheRecreatedActivity() {
        api.logIn("pat@example.com", "secret123");
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // take the worker fragment right away.
        final ActivityController<FragmentActivity> controller =
                Robolectric.buildActivity(FragmentActivity.class).setup();
        final FragmentActivity first = controller.get();
        final LevelUpRequest request = new UserRequestBuilder(context, new RequestFactory()).build();

        // The callback carries the request and the tag "user"; the fragment owns it from here, and
        // the test sees only what it records in the static fields.
        LevelUpWorkerFragment.addFragment(first.getSupportFragmentManager(), request,
                new RecordingCallback(request, "user"));
        // Recreation comes straight after the add, so the answer is expected to land after the
        // first activity has gone.
        controller.recreate();

        // The wait polls until a delivery is recorded; assertTrue fails if it ends without one.
        assertTrue(AppStart.waitFor(() -> !RecordingCallback.DELIVERED.isEmpty()));
        // Exactly one entry shows the answer was not handed to both the old and the new activity.
        assertEquals(1, RecordingCallback.DELIVERED.size());
        // controller.get() now returns the recreated activity, so the delivery went to the current
        // instance.
        assertSame(controller.get(), RecordingCallback.DELIVERED.get(0));
        // Proves recreate() really produced a new instance; without this, the previous assertion
        // would also pass with no configuration change.
        assertNotSame(first, controller.get());
        // The user the server returned for the logged-in account.
        assertEquals("Pat", RecordingCallback.user.getFirstName());
    }

    /** The user refresh, noting the activity and the user each success is handed. */
    public static final class RecordingCallback extends UserRefreshCallback {
        /**
         * Parcelable needs a public static CREATOR to rebuild the callback from a Parcel; the
         * superclass's createCreator builds it for this class.
         */
        public static final Parcelable.Creator<RecordingCallback> CREATOR =
                createCreator(RecordingCallback.class);
        /**
         * Static, because the callback that is finally invoked may be a copy rebuilt from a
         * Parcel, and the test keeps no reference to it.
         */
        static final List<FragmentActivity> DELIVERED = new ArrayList<>();
        static User user;

        RecordingCallback(final LevelUpRequest request, final String tag) {
            super(request, tag);
        }

        /**
         * The constructor that CREATOR uses when it restores the callback from a Parcel.
         */
        public RecordingCallback(final Parcel in) {
            super(in);
        }

        @Override
        public void onSuccess(@NonNull final FragmentActivity activity, final User result,
                final boolean fromCache) {
            // Records which activity got the success, for the identity checks in the test.
            DELIVERED.add(activity);
            user = result;
        }
    }

}
