package unnamed;

import java.util.List;

import robust.shared.model.SimpleResultModel;

/**
 * Event carrying search suggestions or, through the inherited error field, the reason loading them
 * failed.
 */
public class SuggestResult extends BaseResult {
    public List<SimpleResultModel> suggestions;

    public SuggestResult(List<SimpleResultModel> suggestions, Exception error) {
        this.suggestions = suggestions;
        this.error = error;
    }
}
