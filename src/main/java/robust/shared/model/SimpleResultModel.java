/*
 * Wraps one message string. toString returns that message rather than JSON, and null when it is
 * unset.
 */
package robust.shared.model;

public class SimpleResultModel extends BaseModel {
    public String msg;

    public SimpleResultModel() {
    }

    public SimpleResultModel(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return msg;
    }
}
