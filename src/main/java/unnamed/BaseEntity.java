/*
 * Abstract base for entities whose identity is their PropertyBag. Subclasses supply update().
 * Equality and hashing both go through getProperties(), so two instances are equal exactly when
 * they return the same bag object.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseEntity implements HasProperties, Updatable {

    /**
     * A scale of 0.001 on both axes, with no shear or translation.
     */
    protected static final Matrix2 defaultMatrix = new Matrix2(0.001f, 0, 0, 0.001f, 0, 0);
    protected final PropertyBag properties = new PropertyBag();
    private final OwnerRef owner;
    private final DataSource dataSource;
    private final Map cache;
    private ViewState state;
    private float cachedScale = -1f;

    BaseEntity() {
        // Each entity starts with one default entry in its bag.
        this.properties.set(PropertyKeys.DEFAULT_KEY, PropertyKeys.DEFAULT_VALUE);
        this.owner = null;
        this.state = null;
        this.dataSource = null;
        this.cache = new HashMap<>();
    }

    @Override
    public PropertyBag getProperties() {
        return this.properties;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares bags by reference, not by content; hashCode below delegates to the bag, so
        // equal entities hash alike.
        return obj instanceof BaseEntity && ((BaseEntity) obj).getProperties() == this.getProperties();
    }

    @Override
    public int hashCode() {
        return this.getProperties().hashCode();
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + " " + this.getName();
    }

    public abstract void update();
}
