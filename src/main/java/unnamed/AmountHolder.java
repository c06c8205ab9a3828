/*
 * Immutable holder for one int amount, set once in the constructor.
 */
package unnamed;

public class AmountHolder {

    public final int amount;

    public AmountHolder(int amount) {
        this.amount = amount;
    }
}
