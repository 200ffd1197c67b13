/*
 * Turns a list of template parameters into a String-to-String map, kept in result, and returns
 * itself for chaining.
 */
package template;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the variables of a V2Ray config template from its parameters: each parameter is a
 * "name=value" string or a map of names to values.
 */
public final class ParamsBuilder {
    public final int kind;
    public Object result;

    public ParamsBuilder(int kind) {
        this.kind = kind;
    }

    public ParamsBuilder build(List params) {
        Map<String, String> vars = new HashMap<>();
        // Later entries overwrite earlier ones with the same name. Map keys and values go through
        // String.valueOf, so null becomes "null".
        for (Object param : params) {
            if (param instanceof Map) {
                for (Map.Entry entry : ((Map<?, ?>) param).entrySet()) {
                    vars.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            } else if (param != null) {
                String text = param.toString();
                int eq = text.indexOf('=');
                // Splits at the first '=': "a=b=c" maps a to "b=c", while "=x" and "x" are
                // skipped.
                if (eq > 0) {
                    vars.put(text.substring(0, eq), text.substring(eq + 1));
                }
            }
        }
        result = vars;
        return this;
    }
}
