package com.pelrorex.tryfits.common.utils;

import java.util.List;

public class EmptyUtils {

    /**
     * @return true for a null or empty list
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
