package unnamed;

/**
 * Holds a method name and its arguments; arguments start as a shared empty array.
 */
public final class Invocation
{
    private static final Object[] EMPTY_ARGS = new Object[0];
    private final String name;
    private Object[] args;

    public Invocation( final String name )
    {
        this.name = name;
        this.args = EMPTY_ARGS;
    }
    
    /**
     * Returns the method name.
     * @return the method's name
     */
    public final String getName()
    {
        return name;
    }
    
    /**
     * Gets the arguments passed to the method.
     * @return the argument array
     */
    public final Object[] getArgs()
    {
        // Returns the stored array itself, so changes by the caller show here; null if set so.
        return args;
    }
    
    /**
     * Sets the arguments.
     * @param args the argument array (may be null)
     */
    public final void setArgs( final Object[] args )
    {
        this.args = args;
    }
}
