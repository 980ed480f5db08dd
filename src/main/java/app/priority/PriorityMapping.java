package app.priority;

import android.util.SparseArray;

import com.google.android.datatransport.Priority;

import java.util.HashMap;

/**
 * Maps each {@code Priority} to an integer value and back.
 */
public final class PriorityMapping
{
    /**
     * valueToPriority and priorityToValue must stay exact inverses. Each value must be unique, or
     * valueToPriority keeps only the priority iterated last.
     */
    public static final SparseArray<Priority> valueToPriority;
    public static final HashMap<Priority, Integer> priorityToValue;

    // Build a lookup table of Priority -> Value, and its contrary.
    static
    {
        valueToPriority = new SparseArray<>();
        priorityToValue = new HashMap<>();
        priorityToValue.put(Priority.DEFAULT, 0);
        priorityToValue.put(Priority.VERY_LOW, 1);
        priorityToValue.put(Priority.HIGHEST, 2);
        // HashMap key order is unspecified. SparseArray.append is only a fast path for ascending
        // keys and still inserts other keys in sorted position, so the iteration order does not
        // matter.
        for (Priority priority : priorityToValue.keySet())
        {
            valueToPriority.append(priorityToValue.get(priority), priority);
        }
    }

    /**
     * Get the {@code Priority} for the given {@code value}.
     *
     * @param value the value to return the Priority for
     * @return the Priority for the given value
     * @throws IllegalArgumentException if the given {@code value} is unknown
     * @see #toValue(Priority)
     */
    public static Priority fromValue(int value)
    {
        final Priority priority = valueToPriority.get(value);
        if (priority == null)
        {
            // An unknown value is bad caller input, hence IllegalArgumentException.
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return priority;
    }

    /**
     * Get the value for the given {@code priority}.
     *
     * @param priority the Priority to return the value for
     * @return the value given priority
     * @throws IllegalStateException if this class does not know the given Priority
     * @see #fromValue(int)
     */
    public static int toValue(Priority priority)
    {
        final Integer value = priorityToValue.get(priority);
        if (value == null)
        {
            // A Priority missing here, or null, means the table above is incomplete, hence
            // IllegalStateException.
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
        return value;
    }
}
