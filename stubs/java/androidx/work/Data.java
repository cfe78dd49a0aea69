// Stand-in for androidx.work.Data (WorkManager early alpha API); library not served by any registry here.
package androidx.work;

import java.util.HashMap;
import java.util.Map;

/**
 * Only string values can be stored here, while the library's Data also holds numbers, booleans and
 * arrays.
 */
public final class Data {

    private final Map<String, Object> values;

    private Data(Map<String, Object> values) {
        this.values = values;
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    public static final class Builder {
        private final Map<String, Object> values = new HashMap<>();

        public Builder putString(String key, String value) {
            values.put(key, value);
            return this;
        }

        public Data build() {
            return new Data(new HashMap<>(values));
        }
    }
}
