/*
 * Turns the list's vertical scrolling back on when run, undoing a switch-off made while a row was
 * dragged sideways.
 */
package se.welroria.swish.widget;

final class LayoutEnabler implements Runnable {

    final ControlledFlingRecyclerView recyclerView;

    LayoutEnabler(ControlledFlingRecyclerView r) {
        recyclerView = r;
    }

    @Override
    public final void run() {
        recyclerView.layoutManager.scrollingEnabled = true;
    }
}
