/*
 * Holds a key, value and tag, plus an optional pool of options that pollOption draws from at
 * random. originalOptions keeps the full pool, so resetOptions can restore what non-repeating
 * draws removed.
 */
package com.jalnetec.rieulkorean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class WordEntry2 {

    Random random;
    private String key;
    private String value;
    private String tag;

    ArrayList<String> options;
    final ArrayList<String> originalOptions;

    /**
     * This form leaves options null and originalOptions empty.
     */
    public WordEntry2(String key, String category, String _value, String occurrence) {
        random = new Random();
        this.key = key;
        tag = category;
        value = _value;
        originalOptions = new ArrayList<String>();
    }

    public WordEntry2(String _key, String category, String _value, String occurrence, String pool) {
        random = new Random();
        key = _key;
        tag = category;
        value = _value;
        // The limit of -1 keeps trailing empty fragments, so a pool of a&b& yields a, b and an
        // empty string.
        String[] fragments = pool.split("&", -1);
        options = new ArrayList<String>(Arrays.asList(fragments));
        // A separate copy, so removals from options leave it intact.
        originalOptions = new ArrayList<String>(options);
    }

    public String getKey() {
        return key;
    }

    /**
     * When repeats are not allowed, the picked option is removed, so later calls cannot return it
     * until resetOptions. An empty list makes nextInt throw.
     */
    public String pollOption(boolean allowRepeats) {
        int index = random.nextInt(options.size());
        String chosen = options.get(index);
        if (!allowRepeats) {
            options.remove(index);
        }
        return chosen;
    }

    public String getValue() {
        return value;
    }

    public String getTag() {
        return tag;
    }

    public void resetOptions() {
        // Copies again so later removals never reach originalOptions.
        options = new ArrayList<>(originalOptions);
    }

}
