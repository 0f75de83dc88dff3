/*
 * Callback for scroll changes, given the new and previous positions as four ints.
 */
package app.bridge;

public interface ScrollListener {
  void onScrollChanged(int l, int t, int oldl, int oldt);
}
