/*
 * Item whose every attribute lookup is answered by the owning screen's resolveValue, with the
 * inherit flag passed through.
 */
package unnamed;

final class AttributeResolver extends Item
{
    private Screen owner;
    
    AttributeResolver(final Screen owner) {
        this.owner = owner;
    }
    
    protected final Object getValue(final String name, final boolean inherit) {
        return this.owner.resolveValue(name, inherit);
    }
}
