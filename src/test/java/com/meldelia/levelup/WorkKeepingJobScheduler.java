/*
 * A shadow of the platform JobSchedulerImpl that records every JobWorkItem passed to enqueue in a
 * static list, then lets Robolectric's scheduler handle the call as usual.
 */
package com.meldelia.levelup;

import android.app.JobSchedulerImpl;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

/**
 * Robolectric's job scheduler, keeping the work items that it would drop, for every test
 * (robolectric.properties): the scheduler is one instance for all the tests that share a sandbox,
 * so its shadow can't be chosen by one test.
 */
@Implements(JobSchedulerImpl.class)
public class WorkKeepingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
    /**
     * Static and never cleared here: items pile up across the tests that share a sandbox, so a
     * test must clear the list itself before relying on its contents.
     */
    public static final List<JobWorkItem> WORK = new ArrayList<>();

    @Override
    @Implementation
    public int enqueue(final JobInfo job, final JobWorkItem work) {
        WORK.add(work);
        return super.enqueue(job, work);
    }
}
