/*
 * Abstract base for objects that report a boolean on or off state through isEnabled.
 */
package app.bridge;

/**
 * A switch that says whether something is on.
 */
public abstract class ToggleBase {
  public abstract boolean isEnabled();
}
