/*
 * Declares one no-argument callback, run when an option is chosen.
 */
package com.telvaren.zxsq.commons.util;

/**
 * 选项回调
 *
 */

public interface DevOptionHandler {
    void onOptionSelected();
}
