package net.sysaza.utilities.optin;

/**
 * Opt-in switches for features. The system property {@value #FEATURES_PROPERTY} lists the enabled
 * features, separated by commas; a feature not listed is off.
 */
public final class OptInUtility {
  /** The system property that lists the enabled features. */
  private static final String FEATURES_PROPERTY = "nw.optin.features";

  private OptInUtility() {
  }

  /**
   * Whether the feature is listed, ignoring case and blanks around the names. The property is read
   * on every call, so a change applies to later calls.
   */
  public static boolean isFeatureEnabled(String featureName) {
    for (String feature : System.getProperty(FEATURES_PROPERTY, "").split(",")) {
      if (feature.trim().equalsIgnoreCase(featureName)) {
        return true;
      }
    }
    return false;
  }
}
