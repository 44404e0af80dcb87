package com.meldelia.levelup.ui.presenter;

/** Base class for presenters. */
public abstract class BasePresenter<T> {
}
