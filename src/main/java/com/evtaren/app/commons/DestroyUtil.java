package com.evtaren.app.commons;

import java.util.List;

public final class DestroyUtil {
    private DestroyUtil() {
    }

    /**
     * Empties the list so that it no longer holds its items; a null list is ignored.
     */
    public static void destroy(List<?> list) {
        if (list != null) {
            list.clear();
        }
    }
}
