package com.meldelia.levelup.ui.view;

/**
 * A view that shows progress as a fraction from 0 to 1.
 */
public interface ProgressGauge {

    /**
     * @param progressDecimal the progress, from 0 to 1.
     */
    void setProgressDecimal(float progressDecimal);

    /**
     * @return the progress, from 0 to 1.
     */
    float getProgressDecimal();
}
