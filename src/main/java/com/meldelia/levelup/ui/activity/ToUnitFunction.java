/*
 * Stateless zip combiner that ignores both inputs and returns Unit, shared through one instance by
 * showLoading.
 */
package com.meldelia.levelup.ui.activity;

import kotlin.Unit;

import rx.functions.Func2;

/** Combines two results into {@link Unit}. */
final class ToUnitFunction<T1, T2, R> implements Func2 {
   public static final ToUnitFunction instance = new ToUnitFunction<>();

   @Override
   public final Object call(Object first, Object second) {
      return Unit.INSTANCE;
   }
}
