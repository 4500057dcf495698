/*
 * Marks whether favorites must be fetched, resent, or left alone.
 */
package se.welroria.swish;

public enum ActivationState {

    NEED_TO_LOAD,
    NEED_TO_UPDATE,
    NO_ACTION_NEEDED
}
