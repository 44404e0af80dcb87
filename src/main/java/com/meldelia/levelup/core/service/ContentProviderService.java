package com.meldelia.levelup.core.service;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.core.util.validation.IntentValidator;

import java.util.ArrayList;

/**
 * This class is an {@link IntentService} that simply applies a set of {@link ContentProviderOperation}s to the given
 * authority.
 */
public final class ContentProviderService extends IntentService {

    /**
     * Extra key for the "authority" value to be provided to
     * {@link ContentResolver#applyBatch(String, java.util.ArrayList)}.
     */
    private static final String AUTHORITY_EXTRA = Key.extra(ContentProviderService.class, "authority");

    /**
     * Extra key for the primary {@link ContentProviderOperation}s given by the
     * caller.
     */
    private static final String PRIMARY_OPERATIONS_EXTRA = Key.extra(ContentProviderService.class, "primaryOperations");

    /**
     * Extra key for the alternative {@link ContentProviderOperation}s given by the
     * caller.
     */
    private static final String ALTERNATIVE_OPERATIONS_EXTRA = Key
            .extra(ContentProviderService.class, "alternativeOperations");

    /**
     * With redelivery off, a batch that is still queued when the process dies is not redelivered,
     * so its operations are lost.
     */
    public ContentProviderService() {
        super(ContentProviderService.class.getSimpleName());
        setIntentRedelivery(false);
    }

    /**
     * Creates and starts the intent for this service.
     *
     * @param context context to start the {@link ContentProviderService}.
     * @param authority authority for which to apply the operations.
     * @param primaryOperations the primary operations to apply.
     * @param alternativeOperations the alternative operations to apply, if
     *        {@code primaryOperations} fails (due to
     *        {@link android.content.OperationApplicationException}).
     *        Alternative operations are optional, so pass {@code null} if you
     *        do not want an alternative.
     */
    public static void start(final Context context, final String authority,
            final ArrayList<ContentProviderOperation> primaryOperations,
            final ArrayList<ContentProviderOperation> alternativeOperations) {

        // A null alternative list is stored as a null extra and read back as null in
        // onHandleIntent, which means "no alternative" in applyOperations.
        final Intent intent = new Intent(context, ContentProviderService.class)
                .putExtra(AUTHORITY_EXTRA, authority)
                .putParcelableArrayListExtra(PRIMARY_OPERATIONS_EXTRA, primaryOperations)
                .putParcelableArrayListExtra(ALTERNATIVE_OPERATIONS_EXTRA, alternativeOperations);

        context.startService(intent);
    }

    @Override
    protected final void onHandleIntent(final Intent intent) {

        IntentValidator.validate(intent);

        // Builds an argument array that is never used.
        (new Object[1])[0] = intent;

        final String authority = intent.getStringExtra(AUTHORITY_EXTRA);
        final ArrayList<ContentProviderOperation> primaryOperations =
                intent.getParcelableArrayListExtra(PRIMARY_OPERATIONS_EXTRA);
        final ArrayList<ContentProviderOperation> alternativeOperations =
                intent.getParcelableArrayListExtra(ALTERNATIVE_OPERATIONS_EXTRA);

        // IntentService handles intents one at a time on a single worker thread, so batches from
        // successive start calls are applied in the order they were started.
        applyOperations(getApplicationContext(), authority, primaryOperations, alternativeOperations);
    }

    /**
     * Synchronously apply the given operations.
     *
     * @param context context.
     * @param authority authority for resolver.
     * @param primaryOperations operations to apply.
     * @param alternativeOperations optional alternative operations to apply. Can be {@code null}.
     */
    public static void applyOperations(final Context context, final String authority,
            final ArrayList<ContentProviderOperation> primaryOperations,
            final ArrayList<ContentProviderOperation> alternativeOperations) {

        // Runs on the calling thread and reports nothing back. Only an
        // OperationApplicationException from the primary batch leads to the alternative batch. A
        // RemoteException drops both batches.
        final ContentResolver cp = context.getContentResolver();

        try {
            cp.applyBatch(authority, primaryOperations);
        } catch (final RemoteException e) {
            // The operations are dropped.
        } catch (final OperationApplicationException e) {
            // Without alternatives, a failed primary batch is dropped and nothing else is tried.
            if (null != alternativeOperations) {
                try {
                    cp.applyBatch(authority, alternativeOperations);
                } catch (final RemoteException | OperationApplicationException e1) {
                    // The alternative operations are dropped.
                }
            }
        }
    }
}
