/*
 * Value object for one entitlement whose four string fields together drive toString, hashCode and
 * equals, so two instances with the same field values, nulls included, are equal and hash alike.
 */
package es.dorvevo.icex.entitlement;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class Entitlement {

    public String productId = null;
    public String type = null;
    public String subscriberId = null;
    public String subscriberType = null;

    public Entitlement() {}

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("productId", productId).add("type", type)
            .add("subscriberId", subscriberId).add("subscriberType", subscriberType).toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(productId, type, subscriberId, subscriberType);
    }

    @Override
    public boolean equals(Object object) {
        boolean returnVal = false;

        // The instanceof test also accepts subclasses and rejects null, so equals(null) returns
        // false.
        if (object instanceof Entitlement) {
            Entitlement entitlement = (Entitlement)object;

            returnVal = Objects.equal(productId, entitlement.productId) && Objects.equal(type, entitlement.type) &&
                Objects.equal(subscriberId, entitlement.subscriberId) &&
                Objects.equal(subscriberType, entitlement.subscriberType);
        }

        return returnVal;
    }
}
