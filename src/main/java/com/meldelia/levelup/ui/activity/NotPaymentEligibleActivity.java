/*
 * Screen shown while the user cannot pay, displaying an error passed in the starting intent and
 * watching for eligibility. onCreate shows that error and starts a worker fragment that refreshes
 * the user; each time fragments resume, the eligibility loader is restarted. When the check
 * reports eligible, the activity returns RESULT_OK and finishes. After each check a payment token
 * refresh is started, and its not-found errors are shown on the screen's fragment.
 */
package com.meldelia.levelup.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;

import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.core.net.request.factory.UserRequestBuilder;
import com.meldelia.levelup.core.storage.provider.PaymentTokenTable;
import com.meldelia.levelup.core.storage.provider.UserContract;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.AbstractPaymentTokenRefreshCallback;
import com.meldelia.levelup.ui.callback.UserRefreshCallback;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.fragment.NotPaymentEligibleFragment;
import com.meldelia.levelup.ui.util.IdGenerator;
import com.meldelia.levelup.ui.loader.callback.PaymentEligibilityCallbacks;

public class NotPaymentEligibleActivity extends BaseNavigationActivity {
    /**
     * Intent extra key for the error; putErrorExtra writes it and onCreate reads it back as a
     * parcelable.
     */
    private static final String EXTRA_ERROR = BundleKeys.createKey(NotPaymentEligibleActivity.class, "error");
    /**
     * Loader id taken from IdGenerator once, when the class is initialised.
     */
    private static final int LOADER_ID = IdGenerator.nextId();

    public static void putErrorExtra(Intent intent, com.meldelia.levelup.core.model.Error error) {
        intent.putExtra(EXTRA_ERROR, error);
    }

    public static final class PaymentTokenRefreshCallback extends AbstractPaymentTokenRefreshCallback {
        public static final Parcelable.Creator<PaymentTokenRefreshCallback> CREATOR = createCreator(PaymentTokenRefreshCallback.class);

        public PaymentTokenRefreshCallback(LevelUpRequest levelUpRequest, String str) {
            super(levelUpRequest, str);
        }

        public PaymentTokenRefreshCallback(Parcel parcel) {
            super(parcel);
        }

        @Override
        public final void onFailure(FragmentActivity activity, NetworkResponse networkResponse, boolean flag) {
            // Only a not-found response that carries errors is shown in place, using its first
            // error on the fragment; every other failure goes to the base handling.
            if (ResponseStatus.ERROR_NOT_FOUND == networkResponse.status && networkResponse.hasErrors()) {
                ((NotPaymentEligibleFragment) activity.getSupportFragmentManager().findFragmentById(R.id.levelup_not_payment_eligible_fragment_container)).setError(networkResponse.errors.get(0));
            } else {
                super.onFailure(activity, networkResponse, flag);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.levelup_activity_not_payment_eligible);
        setTitle(R.string.levelup_title_not_payment_eligible);
        ((NotPaymentEligibleFragment) getSupportFragmentManager().findFragmentById(R.id.levelup_not_payment_eligible_fragment_container)).setError((com.meldelia.levelup.core.model.Error) getIntent().getParcelableExtra(EXTRA_ERROR));
        Context applicationContext = getApplicationContext();
        // Builds the user request and hands it to a worker fragment with UserRefreshCallback and
        // the user content URI.
        LevelUpRequest request = new UserRequestBuilder(applicationContext, new RequestFactory()).build();
        LevelUpWorkerFragment.addFragment(getSupportFragmentManager(), request, new UserRefreshCallback(request, UserRefreshCallback.class.getName()), UserContract.getContentUri(applicationContext), null, null);
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        // restartLoader rather than initLoader, so eligibility is checked again on every resume
        // instead of reusing a previous result.
        getSupportLoaderManager().restartLoader(LOADER_ID, null, new LoaderCallbacks());
    }

    @Override
    protected final void setHomeAsUpEnabled(boolean enabled) {
        // Ignores the argument and always passes false, so no up navigation is offered.
        super.setHomeAsUpEnabled(false);
    }

    final class LoaderCallbacks extends PaymentEligibilityCallbacks {
        public LoaderCallbacks() {
            super(NotPaymentEligibleActivity.this);
        }

        @Override
        public final boolean shouldLoad() {
            // Stops loading once the activity is finishing, such as after onEligible.
            return !NotPaymentEligibleActivity.this.isFinishing();
        }

        @Override
        public final void onEligible() {
            NotPaymentEligibleActivity.this.setResult(RESULT_OK);
            NotPaymentEligibleActivity.this.finish();
        }

        @Override
        public final void onEligibilityChecked(Boolean eligible, LevelUpRequest levelUpRequest) {
            // The token refresh starts for every check whatever the value of eligible, using the
            // request the loader supplies; its failures go to
            // PaymentTokenRefreshCallback.onFailure.
            PaymentTokenRefreshCallback paymentTokenRefreshCallback = new PaymentTokenRefreshCallback(levelUpRequest, PaymentTokenRefreshCallback.class.getName());
            // Unlike onCreate, this uses the add variant that allows state loss.
            LevelUpWorkerFragment.addFragmentAllowingStateLoss(NotPaymentEligibleActivity.this.getSupportFragmentManager(), levelUpRequest, paymentTokenRefreshCallback, PaymentTokenTable.getContentUri(NotPaymentEligibleActivity.this.getApplicationContext()), null, null);
        }
    }
}
