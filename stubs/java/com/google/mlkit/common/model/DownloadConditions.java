// Stand-in for ML Kit (no served package translates on this machine): the conditions a model
// download asks for. This stand-in fetches nothing, so they change nothing.
package com.google.mlkit.common.model;

public class DownloadConditions {
    private DownloadConditions() {
    }

    public static class Builder {
        public Builder requireWifi() {
            return this;
        }

        public DownloadConditions build() {
            return new DownloadConditions();
        }
    }
}
