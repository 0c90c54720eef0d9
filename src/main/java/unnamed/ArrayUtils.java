/*
 * Reverses a String array in place by swapping mirrored pairs up to the midpoint; both methods
 * return the same array they change.
 */
package unnamed;

public final class ArrayUtils
{
    public static String[] reverse(String[] array)
    {
        for (int i = 0; i < array.length / 2; i++)
        {
            swap(array, i, array.length - i - 1);
        }

        return array;
    }

    public static String[] swap(String[] array, int i, int j)
    {
        String temp = array[i];

        array[i] = array[j];
        array[j] = temp;

        return array;
    }
}
