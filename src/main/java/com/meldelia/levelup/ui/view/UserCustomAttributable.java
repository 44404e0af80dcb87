package com.meldelia.levelup.ui.view;

import java.util.Map;

/**
 * For views that are given and return a map of string custom user attributes.
 */
public interface UserCustomAttributable {

    /**
     * Sets the custom user attributes.
     *
     * @param userCustomAttributes The custom user attributes.
     */
    void setUserCustomAttributes(final Map<String, String> userCustomAttributes);

    /**
     * @return the custom user attributes.
     */
    Map<String, String> getUserCustomAttributes();
}
