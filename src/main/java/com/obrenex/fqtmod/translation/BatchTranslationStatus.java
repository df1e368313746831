package com.obrenex.fqtmod.translation;

/** An immutable snapshot of the batch job, polled by the menu every tick. */
public record BatchTranslationStatus(
        Phase phase,
        String language,
        String provider,
        int total,
        int successful,
        int failed,
        long currentQuestId) {
    public enum Phase {
        IDLE,
        RUNNING,
        PAUSED,
        COMPLETED,
        COMPLETED_WITH_ERRORS
    }

    public int processed() {
        return successful + failed;
    }

    public int pending() {
        return Math.max(0, total - processed());
    }

    /** Processed quests as a share of the job, 0 for an empty job. */
    public double fraction() {
        return total == 0 ? 0D : (double) processed() / total;
    }

    public boolean running() {
        return phase == Phase.RUNNING;
    }

    /** A paused job, which a new start would discard. */
    public boolean canResume() {
        return phase == Phase.PAUSED;
    }
}
