/*
 * Outcome of a session setup request, as returned by ServerSessionRequester.
 */
package mobi.normerio.lib.session;

public enum SessionState {
  SET_UP,
  REJECTED,
  NO_RESPONSE
}
