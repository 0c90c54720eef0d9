/*
 * Folds values into hash as 31 * hash + part, starting at 1; null adds 0, true adds 1 and false
 * adds 0.
 */
package unnamed;

public final class HashBuilder
{
    private static int PRIME = 31;
    public int hash = 1;

    public final HashBuilder addObject(Object object)
    {
        this.hash = (PRIME * this.hash + (object == null ? 0 : object.hashCode()));
        return this;
    }

    public final HashBuilder addBoolean(boolean flag)
    {
        this.hash = (PRIME * this.hash + (flag ? 1 : 0));
        return this;
    }
}
