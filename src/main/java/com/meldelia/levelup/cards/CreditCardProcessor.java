/*
 * Turns each credit card action into an RxJava 1 stream of results. process picks a path by the
 * action's type. The delete and promote paths call the repository on the io scheduler, and the
 * load and refresh paths pass each card list through dedupeCards. Refresh drops empty fetches,
 * dedupes, then hands off to handleLoadedCards, which either reports the list or promotes the
 * first card and loads again. The nested CreditCardAction and CreditCardResult types are closed
 * value classes for the inputs and outputs. The delete, promote and refresh paths turn failures
 * into an ErrorResult holding a string resource instead of ending with an error.
 */
package com.meldelia.levelup.cards;

import com.meldelia.levelup.core.model.CreditCard;
import com.meldelia.levelup.data.repository.CreditCardRepository;
import com.meldelia.levelup.rx2.RxJavaInterop;
import com.meldelia.levelup.resources.R;
import com.meldelia.levelup.rx.RxAdapters;
import com.meldelia.levelup.rx.Schedulers;
import com.meldelia.levelup.ui.loader.CreditCardListLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.TuplesKt;
import kotlin.collections.EmptyList;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

/** Turns credit card actions into observable results. */
public class CreditCardProcessor {

    /**
     * Source of the fetch, promote and delete calls; it also supplies the application context that
     * the loader path reads from.
     */
    private final CreditCardRepository cardRepository;
    /**
     * Supplies the io scheduler that the delete, promote and fetch calls subscribe on.
     */
    private final Schedulers schedulers;

    /**
     * Both dependencies are required; the Kotlin checks reject null before either field is
     * assigned.
     */
    public CreditCardProcessor(CreditCardRepository creditCardRepository, Schedulers schedulers) {

        Intrinsics.checkParameterIsNotNull(creditCardRepository, "creditCardRepository");
        Intrinsics.checkParameterIsNotNull(schedulers, "schedulers");

        cardRepository = creditCardRepository;
        this.schedulers = schedulers;
    }

    /**
     * Maps one action to its result stream. A null action is rejected. Because CreditCardAction
     * has a private constructor, its four nested subclasses are the only action types, and each
     * one matches a branch below. That leaves the final throw for no value that can reach it.
     */
    public final rx.Observable<CreditCardResult> process(CreditCardAction action) {
        Intrinsics.checkParameterIsNotNull(action, "action");

        if (action instanceof CreditCardAction.DeleteCardAction) {

            final CreditCard card = ((CreditCardAction.DeleteCardAction) action).card;
            // The delete goes through the repository's RxJava 2 card service. It is converted to
            // an RxJava 1 observable so it fits this method's return type, then the full list is
            // reloaded so subscribers see the cards that remain.
            final CreditCardRepository repository = cardRepository;

            final rx.Observable<CreditCardResult> observable = RxJavaInterop.toV1Observable(
                    repository.creditCardService.deleteCreditCard(card.getId()).toObservable())
                    .subscribeOn(schedulers.io())
                    .flatMap(new rx.functions.Func1() {
                        @Override
                        public final Object call(Object obj) {
                            // Whatever the delete emits, the refresh path runs next, so a
                            // successful delete produces the same results as RefreshCardsAction,
                            // including a possible promotion.
                            return CreditCardProcessor.loadCardsFor(CreditCardProcessor.this);
                        }
                    })
                    .onErrorReturn(new rx.functions.Func1() {
                        @Override
                        public final Object call(Object obj) {
                            // Only a failure of the delete call itself reaches this point, because
                            // the reload from loadCards already turns its own errors into a
                            // refresh ErrorResult.
                            return new CreditCardResult.ErrorResult(
                                    R.string.levelup_delete_card_error);
                        }
                    });
            Intrinsics.checkExpressionValueIsNotNull(observable, "deleteCard(action.card)");
            return observable;
        } else if (action instanceof CreditCardAction.LoadCardsAction) {

            final CreditCardRepository repository = cardRepository;
            // Reads cards through a loader built on the application context, not through the card
            // service. Each list the loader emits is deduped and wrapped in CardsLoaded. This path
            // adds no Loading result, no scheduler and no error mapping.
            final rx.Observable loaderCards = RxAdapters.toObservableV1(
                    new CreditCardListLoader(repository.applicationContext));
            Intrinsics.checkExpressionValueIsNotNull(loaderCards,
                    "ObservableFactory.fromLo\u2026tionContext, null, null))");

            rx.Observable<CreditCardResult> observable = loaderCards
                    .map(new rx.functions.Func1() {
                        @Override
                        public final Object call(Object obj) {
                            List list = (List) obj;
                            Intrinsics.checkExpressionValueIsNotNull(list, "it");
                            // Uses the same dedupe as the refresh path, so promoted cards come
                            // first and cards repeating a bin and last-four pair are dropped.
                            return CreditCardProcessor.dedupeCards(list);
                        }
                    })
                    .map(new rx.functions.Func1() {
                        @Override
                        public final Object call(Object obj) {
                            List list = (List) obj;
                            Intrinsics.checkExpressionValueIsNotNull(list, "it");
                            return new CreditCardResult.CardsLoaded(list);
                        }
                    });
            Intrinsics.checkExpressionValueIsNotNull(observable,
                    "creditCardRepository\n   \u2026 Result.CardsLoaded(it) }");
            return observable;
        } else if (action instanceof CreditCardAction.RefreshCardsAction) {
            // Refresh uses the network fetch, which may also promote a card when the fetched list
            // has none promoted.
            return loadCards();
        } else if (action instanceof CreditCardAction.PromoteCardAction) {
            return promoteCard(((CreditCardAction.PromoteCardAction) action).card);
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Asks the repository to promote the card on the io scheduler. Subscribers first get Loading,
     * then a CardPromoted for the card the repository returns. If the call fails, they get an
     * ErrorResult with the promote error string.
     */
    private rx.Observable<CreditCardResult> promoteCard(CreditCard card) {

        rx.Observable<CreditCardResult> observable = cardRepository.promoteCard(card)
                .subscribeOn(schedulers.io())
                .map(new rx.functions.Func1() {
                    @Override
                    public final Object call(Object obj) {
                        // The result wraps the card emitted by the repository, not the card passed
                        // in, so it carries whatever state the repository reports after promotion.
                        CreditCard promotedCard = (CreditCard) obj;
                        CreditCardResult.Companion companion =
                                CreditCardResult.COMPANION;
                        Intrinsics.checkExpressionValueIsNotNull(promotedCard, "it");
                        Intrinsics.checkParameterIsNotNull(promotedCard, "card");
                        return new CreditCardResult.CardPromoted(promotedCard);
                    }
                })
                .startWith(CreditCardResult.Loading.INSTANCE)
                .onErrorReturn(new rx.functions.Func1() {
                    @Override
                    public final Object call(Object obj) {
                        // After this result, onErrorReturn completes the stream, so nothing
                        // follows an error.
                        return new CreditCardResult.ErrorResult(
                                R.string.levelup_order_ahead_review_order_promote_card_error);
                    }
                });
        Intrinsics.checkExpressionValueIsNotNull(observable, "creditCardRepository\n   \u2026          )\n            }");
        return observable;
    }

    /**
     * Fetches cards on the io scheduler and reduces the response to results. A null body or an
     * empty list ends as CardsLoaded with an empty list, through defaultIfEmpty. A non-empty list
     * is deduped and handed to handleLoadedCards. Any failure becomes an ErrorResult with the
     * refresh error string.
     */
    private rx.Observable<CreditCardResult> loadCards() {
        rx.Observable<CreditCardResult> observable = cardRepository.fetchCards()
                .subscribeOn(schedulers.io())
                .map(new rx.functions.Func1() {
                    @Override
                    public final Object call(Object obj) {
                        // A null body becomes an empty list, so the steps below never see null.
                        List list = (List) ((retrofit2.Response) obj).body();
                        return list != null ? list : (List) EmptyList.INSTANCE;
                    }
                })
                .filter(new rx.functions.Func1() {
                    @Override
                    public final Object call(Object obj) {
                        List list = (List) obj;
                        Intrinsics.checkExpressionValueIsNotNull(list, "it");
                        // Empty lists must stop here because handleLoadedCards reads the first
                        // element, and first throws on an empty list. The stream then completes
                        // with no items, so defaultIfEmpty emits the empty CardsLoaded.
                        return !((Collection) list).isEmpty();
                    }
                })
                .map(new rx.functions.Func1() {
                    @Override
                    public final Object call(Object obj) {
                        List list = (List) obj;
                        Intrinsics.checkExpressionValueIsNotNull(list, "it");
                        return CreditCardProcessor.dedupeCards(list);
                    }
                })
                .flatMap(new rx.functions.Func1() {
                    @Override
                    public final Object call(Object obj) {
                        List list = (List) obj;
                        Intrinsics.checkExpressionValueIsNotNull(list, "it");
                        // Depending on the first card, this emits CardsLoaded directly, or runs a
                        // promotion followed by another full load.
                        return CreditCardProcessor.handleLoadedCards(CreditCardProcessor.this, list);
                    }
                })
                .defaultIfEmpty(new CreditCardResult.CardsLoaded((List) EmptyList.INSTANCE))
                .onErrorReturn(new rx.functions.Func1() {
                    @Override
                    public final Object call(Object obj) {
                        return new CreditCardResult.ErrorResult(R.string.levelup_refresh_cards_error);
                    }
                });
        Intrinsics.checkExpressionValueIsNotNull(observable, "creditCardRepository\n   \u2026          )\n            }");
        return observable;
    }

    /**
     * Static route into the private loadCards. The delete path and handleLoadedCards use it to
     * reload the list after a change.
     */
    public static final rx.Observable loadCardsFor(CreditCardProcessor processor) {
        return processor.loadCards();
    }

    /** Sorts promoted cards first and drops cards with a repeated bin and last four digits. */
    public static final List dedupeCards(
            List list) {
        // sortedWith returns a new list and its sort is stable, so cards with the same promoted
        // flag keep their input order.
        Iterable sortedCards = (Iterable) kotlin.collections.CollectionsKt.sortedWith((Iterable) list, (Comparator) new Comparator<Object>() {
            @Override
            public final int compare(Object first, Object second) {
                // The arguments are swapped to sort in descending order. false orders before true,
                // so comparing second to first puts promoted cards ahead of the rest.
                return ComparisonsKt.compareValues((Comparable) Boolean.valueOf(((CreditCard) second).isPromoted()),
                        (Comparable) Boolean.valueOf(((CreditCard) first).isPromoted()));
            }
        });

        // Holds the (bin, last4) pairs already seen; Pair equality compares both parts. Only the
        // first card with a given pair is kept, and because promoted cards come first, a promoted
        // card wins over its unpromoted duplicate. Example: A(4111, 1111, unpromoted), B(4111,
        // 1111, promoted) and C(5500, 0004, unpromoted) sort to B, A, C. A's pair is already in
        // the set, so the result is [B, C].
        HashSet set = new HashSet();
        ArrayList list2 = new ArrayList();

        for (Object obj : sortedCards) {
            CreditCard card = (CreditCard) obj;
            if (set.add(TuplesKt.to(card.getBin(), card.getLast4()))) {
                list2.add(obj);
            }
        }
        return (List) list2;
    }

    /**
     * Expects a non-empty list already sorted by dedupeCards, so an unpromoted first card means no
     * card in the list is promoted. In that case the first card is promoted, and once CardPromoted
     * arrives the list is fetched again through loadCards. That reload passes through this same
     * check.
     */
    public static final rx.Observable handleLoadedCards(
            final CreditCardProcessor processor, List list) {
        if (((CreditCard) kotlin.collections.CollectionsKt.first(list)).isPromoted()) {
            return rx.Observable.just(new CreditCardResult.CardsLoaded(list));
        }

        return processor.promoteCard((CreditCard) kotlin.collections.CollectionsKt.first(list))
                .flatMap(new rx.functions.Func1() {
                    @Override
                    public final Object call(Object obj) {
                        // The Loading that promoteCard emits first is dropped here, so refresh
                        // subscribers see no Loading. An ErrorResult passes through unchanged.
                        if (!(obj instanceof CreditCardResult.CardPromoted)) {
                            return obj instanceof CreditCardResult.ErrorResult
                                    ? rx.Observable.just(obj) : rx.Observable.empty();
                        }
                        return CreditCardProcessor.loadCardsFor(processor);
                    }
                });
    }

    /**
     * The private constructor limits subclasses to the nested actions, which is what lets process
     * cover every type with its four branches.
     */
    public static abstract class CreditCardAction {

        private CreditCardAction() {
        }

        /**
         * Load cards action.
         */
        public static final class LoadCardsAction extends CreditCardAction {

            /**
             * Carries no state, so one shared instance serves every load request.
             */
            public static final CreditCardAction.LoadCardsAction INSTANCE = new CreditCardAction.LoadCardsAction();

            private LoadCardsAction() {
                super();
            }
        }

        /**
         * Refresh cards action.
         */
        public static final class RefreshCardsAction extends CreditCardAction {

            /**
             * Carries no state, so one shared instance serves every refresh request.
             */
            public static final CreditCardAction.RefreshCardsAction INSTANCE = new CreditCardAction.RefreshCardsAction();

            private RefreshCardsAction() {
                super();
            }
        }

        /**
         * Payment card delete action.
         */
        public static final class DeleteCardAction extends CreditCardAction {

            /**
             * The card being deleted.
             */
            final CreditCard card;

            public DeleteCardAction(CreditCard creditCard) {
                super();
                Intrinsics.checkParameterIsNotNull(creditCard, "card");

                this.card = creditCard;
            }

            /**
             * Value equality on the card: two delete actions for equal cards compare equal, and
             * hashCode agrees by returning the card's hash.
             */
            @Override
            public final boolean equals(Object obj) {
                if (this != obj) {
                    if (obj instanceof DeleteCardAction) {
                        DeleteCardAction other = (DeleteCardAction) obj;
                        if (Intrinsics.areEqual(card, other.card)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                CreditCard creditCard = this.card;
                if (creditCard != null) {
                    return creditCard.hashCode();
                }
                return 0;
            }

            @Override
            public final String toString() {
                return "DeleteCard(card=" + card + ")";
            }
        }

        /**
         * Payment card promote action.
         */
        public static final class PromoteCardAction extends CreditCardAction {

            /**
             * The card being promoted.
             */
            final CreditCard card;

            public PromoteCardAction(CreditCard creditCard) {
                super();
                Intrinsics.checkParameterIsNotNull(creditCard, "card");

                this.card = creditCard;
            }

            /**
             * Value equality on the card: two promote actions for equal cards compare equal, and
             * hashCode agrees by returning the card's hash.
             */
            @Override
            public final boolean equals(Object obj) {
                if (this != obj) {
                    if (obj instanceof PromoteCardAction) {
                        PromoteCardAction other = (PromoteCardAction) obj;
                        if (Intrinsics.areEqual(card, other.card)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                CreditCard creditCard = this.card;
                if (creditCard != null) {
                    return creditCard.hashCode();
                }
                return 0;
            }

            @Override
            public final String toString() {
                return "PromoteCard(card=" + card + ")";
            }
        }
    }

    /**
     * The private constructor limits results to the nested subclasses that process and its helpers
     * emit.
     */
    public static abstract class CreditCardResult {

        public static final Companion COMPANION = new Companion();

        private CreditCardResult() {
        }

        public static final class CardsLoaded extends CreditCardResult {

            /**
             * The card list as it was emitted. On the load and refresh paths it comes from
             * dedupeCards, so promoted cards lead.
             */
            public final List<CreditCard> cards;

            public CardsLoaded(List<CreditCard> cards) {
                super();
                Intrinsics.checkParameterIsNotNull(cards, "cards");

                this.cards = cards;
            }

            /**
             * Compares lists with List.equals, so two results are equal only when they hold equal
             * cards in the same order.
             */
            @Override
            public final boolean equals(Object obj) {
                if (this != obj) {
                    if (obj instanceof CardsLoaded) {
                        CardsLoaded other = (CardsLoaded) obj;
                        if (Intrinsics.areEqual(cards, other.cards)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                List<CreditCard> list = cards;
                if (list != null) {
                    return list.hashCode();
                }
                return 0;
            }

            @Override
            public final String toString() {
                return "CardsLoaded(cards=" + cards + ")";
            }
        }

        public static final class CardPromoted extends CreditCardResult {

            private final CreditCard card;

            public CardPromoted(CreditCard creditCard) {
                super();
                Intrinsics.checkParameterIsNotNull(creditCard, "card");

                this.card = creditCard;
            }

            /**
             * Equal when the wrapped cards are equal; hashCode uses the card's hash to match.
             */
            @Override
            public final boolean equals(Object obj) {
                if (this != obj) {
                    if (obj instanceof CardPromoted) {
                        CardPromoted other = (CardPromoted) obj;
                        if (Intrinsics.areEqual(card, other.card)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                CreditCard creditCard = this.card;
                if (creditCard != null) {
                    return creditCard.hashCode();
                }
                return 0;
            }

            @Override
            public final String toString() {
                return "CardPromoted(card=" + card + ")";
            }
        }

        /**
         * A result containing an error for display to the user.
         */
        public static final class ErrorResult extends CreditCardResult {

            /**
             * A string resource describing the error.
             */
            public final Integer errorResId;

            /**
             * The resource id may be null. equals treats two null ids as equal, and hashCode
             * returns 0 for null to stay consistent with it.
             */
            public ErrorResult(Integer errorResId) {
                super();
                this.errorResId = errorResId;
            }

            @Override
            public final boolean equals(Object obj) {
                if (this != obj) {
                    if (obj instanceof ErrorResult) {
                        ErrorResult other = (ErrorResult) obj;
                        if (Intrinsics.areEqual(errorResId, other.errorResId)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                Integer num = errorResId;
                if (num != null) {
                    return num.hashCode();
                }
                return 0;
            }

            @Override
            public final String toString() {
                return "Error(errorResId=" + errorResId + ")";
            }
        }

        /**
         * A result for API activity started.
         */
        public static final class Loading extends CreditCardResult {

            /**
             * A single shared marker, which promoteCard emits before its network result.
             */
            public static final CreditCardResult.Loading INSTANCE = new CreditCardResult.Loading();

            private Loading() {
                super();
            }
        }

        public static final class Companion {

            private Companion() {
            }
        }
    }
}
