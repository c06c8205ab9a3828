/*
 * Mutable wrapper around a query string, which can be changed in place through its public field.
 */
package unnamed;

public class QueryHolder {

    public String query;

    public QueryHolder(String query) {
        this.query = query;
    }
}
