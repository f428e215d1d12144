package com.fennorix.engine.core.frame;

/**
 * The game data's paths, in groups.
 */
public final class FrameGroups {
    private final FramePath[][] groups;

    public FrameGroups(FramePath[][] groups) {
        this.groups = groups;
    }

    public FramePath[] getPaths(int group) {
        return groups[group];
    }
}
