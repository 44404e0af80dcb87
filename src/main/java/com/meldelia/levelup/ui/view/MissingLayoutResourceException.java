package com.meldelia.levelup.ui.view;

import android.content.Context;
import android.content.res.Resources;

import com.meldelia.levelup.core.util.StringFormatter;

/**
 * Thrown when an expected layout resource is missing.
 * <p>
 * {@link #getMessage()} method returns a string that describes missing resources.
 */
public final class MissingLayoutResourceException extends IllegalStateException {

    /**
     * Default Serial version UID.
     */
    private static final long serialVersionUID = 6989563607923177932L;

    /**
     * Constructs a {@link MissingLayoutResourceException} with a description.
     *
     * @param context Current context.
     * @param resourceId Identifier of the missing resource.
     */
    public MissingLayoutResourceException(final Context context,
            final int resourceId) {
        // Built in a static helper because the message must exist before super runs.
        super(getMissingLayoutMessage(context, resourceId));
    }

    /**
     * Returns a constructed exception message that describes the missing layout resource. In
     * cases of exception while getting resource name, the returned message will include
     * caught exception message.
     *
     * @param context Current context.
     * @param resourceId Identifier of the missing resource.
     * @return Relevant exception message.
     */
    private static String getMissingLayoutMessage(final Context context,
            final int resourceId) {
        // For an unknown id getResourceName throws Resources.NotFoundException, and that
        // exception's text goes into the message instead.
        try {
            final Resources resources = context.getResources();
            // Gives e.g. "pkg:id/title is missing in this layout."
            return StringFormatter.format("%s is missing in this layout.", resources
                    .getResourceName(resourceId));
        } catch (final Resources.NotFoundException e) {
            return StringFormatter.format("Resource missing: %s", e.getMessage());
        }
    }

    /**
     * Returns the exception message.
     *
     * <p>
     * {@inheritDoc}
     */
    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
