/*
 * Helpers that hide or show a child fragment in a ViewModelFragment's child fragment manager, each
 * in its own committed transaction. Hiding caps the child's lifecycle at STARTED and showing
 * raises the cap to RESUMED, so a hidden child is paused but stays started.
 */
package app.ui.fragment;

import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import androidx.lifecycle.Lifecycle;

import org.jetbrains.annotations.NotNull;

public final class ChildFragmentKt {
    public static final void hideChild(@NotNull ViewModelFragment $this$hideChild, @NotNull AnimatedFragment fragment) {
        FragmentManager childFragmentManager = $this$hideChild.getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED);

        transaction.hide(fragment);
        // commit() runs the change later, when the manager executes pending transactions, and
        // throws if the host's state was already saved.
        transaction.commit();
    }

    public static final void showChild(@NotNull ViewModelFragment $this$showChild, @NotNull AnimatedFragment fragment) {
        FragmentManager childFragmentManager = $this$showChild.getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);

        transaction.show(fragment);
        transaction.commit();
    }
}
