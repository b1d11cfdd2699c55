/*
 * An empty class that holds no fields and defines no behaviour.
 */
package technology.strawnetwork.data_entry.Items;

public class TypingArraymodel {
}
