/*
 * Outcome values reported to callers after a language model download attempt.
 */
package com.evtaren.app.mytv1.translate;

public enum LanguageDownloadStatus {
    DOWNLOADED, FAILED, CANCELLED
}
