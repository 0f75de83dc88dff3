/*
 * A toggle whose isEnabled always returns true, with no condition.
 */
package app.bridge;

public class EnabledByDefault extends ToggleBase {
  @Override public boolean isEnabled() {
    return true;
  }
}
