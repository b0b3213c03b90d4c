/*
 * Holds an enabled flag and, when the two-argument constructor is used, a non-null Configuration.
 */
package unnamed;

import android.content.res.Configuration;

public final class ConfigurationState {
    private Configuration configuration;
    private final boolean isEnabled;

    public ConfigurationState(boolean z) {
        this.isEnabled = z;
    }

    public ConfigurationState(boolean z, Configuration configuration) {
        this(z);
        // Rejects a null configuration; the one-argument constructor leaves it null.
        Intrinsics.checkNotNullParameter(configuration, "newConfig");
        this.configuration = configuration;
    }
}
