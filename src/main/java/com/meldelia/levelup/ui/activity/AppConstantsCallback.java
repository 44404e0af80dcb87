/*
 * Handles the app-constants result on the main thread. On success it stores the constants on the
 * activity and starts loading the rewards tabs. On error it shows the error text as a long toast.
 * Any other result type is ignored.
 */
package com.meldelia.levelup.ui.activity;

import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.cards.AppConstantsState;

import rx.functions.Action1;

final class AppConstantsCallback<T> implements Action1 {
   final ModularRewardsActivity activity;

   @Override
   public final void call(Object it) {
      AppConstantsState result = (AppConstantsState) it;
      ModularRewardsActivity activity = this.activity;
      Intrinsics.checkExpressionValueIsNotNull(result, "it");
      Intrinsics.checkParameterIsNotNull(result, "result");
      if (result instanceof AppConstantsState.AppConstantsSuccess) {
         activity.appConstants = ((AppConstantsState.AppConstantsSuccess) result).appConstants;
         // showLoading reads both campaign ids from appConstants, so they must be stored first.
         activity.showLoading();
      } else if (result instanceof AppConstantsState.AppConstantsError) {
         Toast.makeText(activity, ((AppConstantsState.AppConstantsError) result).error, Toast.LENGTH_LONG).show();
      }

   }

   AppConstantsCallback(ModularRewardsActivity activity) {
      this.activity = activity;
   }
}
