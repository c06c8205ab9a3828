/*
 * Base for result objects that gives subclasses a public error field, which their constructors
 * fill in.
 */
package unnamed;

public class BaseResult {

    public Exception error;
}
